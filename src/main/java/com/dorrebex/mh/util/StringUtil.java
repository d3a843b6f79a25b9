/*
 * Builds display text from a value and its unit, with the value shown large and bold and the unit
 * small and regular.
 */
package com.dorrebex.mh.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

public class StringUtil {

    public static SpannableStringBuilder getSpannable(String value,String unit){
        String degrees = value+" "+unit;
        // The text splits at the first space. For value 36.5 and unit kg, the text 36.5 kg gets
        // 36sp bold on 36.5 and 12sp normal on the space and the unit. A value that contains a
        // space splits earlier.
        int mIndex  = degrees.indexOf(" ");
        SpannableStringBuilder mSpanBuilder  =  new SpannableStringBuilder(degrees);
        AbsoluteSizeSpan mSizeSpan_36sp  =  new  AbsoluteSizeSpan( 36 , true );
        mSpanBuilder.setSpan(mSizeSpan_36sp,  0 ,mIndex , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  //设置文字大小
        mSpanBuilder.setSpan( new  StyleSpan(Typeface.BOLD),  0 ,mIndex , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  //设置文字加粗
        AbsoluteSizeSpan mSizeSpan_12sp  =  new  AbsoluteSizeSpan( 12 , true );
        mSpanBuilder.setSpan(mSizeSpan_12sp,mIndex, degrees.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  //设置文字大小
        mSpanBuilder.setSpan( new  StyleSpan(Typeface.NORMAL),mIndex, degrees.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  //设置文字常规样式
        return mSpanBuilder;
    }
}
