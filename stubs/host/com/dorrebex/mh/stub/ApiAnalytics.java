package com.dorrebex.mh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Sleep analytics of {@link ApiStandIn}: turns the uploaded night files into stored nights and computes
 * every report the screens read from them. No fixed answers: everything comes from the samples.
 *
 * <pre>
 * Input: the night file BleManager writes, [{"user_id":"..","classic":[{"device_id","timestamp" (unix s),
 *   "as":{HData,BData,Snore,SnoreCount,GateM,GateO,SN_PW}}, ...]}].
 * Night key ("day"): the local date of (timestamp - 18 h), i.e. the evening date a night began (18:00-18:00),
 *   in the stand-in's time zone. Samples of the same user and day are merged (same timestamp = same sample).
 * Valid values: HData > 0 is a heart rate, BData > 0 a breath rate; Snores of a sample = max(SnoreCount, Snore).
 *   GateO and SN_PW are kept but not used.
 * Time in bed: first to last sample (go_to_bed_time = first sample, on_bed_duration_minute = last - first).
 * Sample i stands for [t(i), t(i+1)); a step over 30 min is a gap (status 5, not counted anywhere).
 * Stage of a step: HData <= 0 and BData <= 0 -> out of bed (4); GateM >= 3 -> awake (3);
 *   GateM 1..2 or no heart value -> light (1); otherwise by heart against the night's mean heart:
 *   below 95 % -> deep (0), above 105 % -> REM (2), else light (1).
 * Fall asleep: the first step in deep/light/REM (fall_sleep_minute = from the first sample to it);
 *   wake up: the end of the last such step. Sleep minutes = deep + light + REM; stage percents are of
 *   deep + light + REM + awake. Leaving the bed = each run of out-of-bed steps.
 * Heart / breath: avg, top, bottom of the valid values; the curve = mean of each 5-minute slot.
 *   Rank: heart < 55 low, > 85 high, else normal; breath < 12 low, > 20 high, else normal.
 * Movement: body_move = samples with GateM 1..2, body_revolve (turning over) = samples with GateM >= 3;
 *   revolve rank: <= 10 good, <= 25 normal, else much.
 * Snore: snore_num = sum of the sample snores; an episode = consecutive samples with snores. With the
 *   pillow's shock flag on each episode is one intervention at its first sample: it succeeded (intervention)
 *   if the episode lasted <= 2 samples, else it failed (intervention_fail); intervention_num = both.
 *   Shock flag of a night = the device's is_shock when the night was stored (on for a device the server
 *   does not know), but off while the user's journey is in phase one or phase two is postponed (status 1, 11),
 *   when the app turns the vibration off.
 * Score (0..100, 0 without sleep) = 50 * min(1, sleep/480 min) + 20 * min(1, deep% / 20)
 *   + 10 * max(0, 1 - max(0, fall asleep - 30 min) / 60) + 20 * max(0, 1 - snores / 200).
 *   Evaluation: >= 85 great, >= 70 good, >= 50 normal, else not_good.
 * Radar (0..100): deep = deep% * 5, rem = REM% * 5, sleep_length = sleep * 100 / 480, fall_in_sleep =
 *   100 - fall asleep minutes * 100 / 60, leave = 100 - 20 per leaving, snore_count = 100 * (1 - snores / 200).
 * defeat_percent: share of all stored nights (every user) with a lower score.
 * Tends ("up" / "down" / "-"): against the user's previous stored night; "" without one. Times against 18:00.
 * Week and month: one entry per date of the range; averages over the nights in it (weekday = Mon..Fri,
 *   weekend = Sat, Sun by the night's date); best = highest score (first one on a tie).
 * No value is -1 (ints and integer strings), "" for texts and tends, empty lists for curves.
 *   Except the stage percents of daySleepCycle: 0 without a night (the day page prints them as "n%").
 * </pre>
 */
public class ApiAnalytics {

    static final long GAP_SECONDS = 30 * 60;
    static final long SLOT_SECONDS = 5 * 60;

    /** One pillow record. */
    public static final class Sample {
        public long t;
        public int heart, breath, snore, snoreCount, gateM, gateO, snorePower;
        public String deviceId;

        int snores() {
            return Math.max(Math.max(0, snoreCount), snore == 1 ? 1 : 0);
        }
    }

    /** A stored night of one user. */
    public static final class Night {
        public final int userId;
        public final String day;
        public final TreeMap<Long, Sample> samples = new TreeMap<>();
        public String deviceId = "";
        public boolean shock = true;
        Stats cached;

        Night(int userId, String day) {
            this.userId = userId;
            this.day = day;
        }
    }

    /** Figures of one night (see the rules above). */
    static final class Stats {
        String day;
        long first, last;
        int onBedMin, fallSleepMin = -1, sleepMin, deepMin, lightMin, remMin, awakeMin;
        int deepPct, lightPct, remPct, awakePct;
        String goBed = "", sleepTime = "", wakeUp = "";
        int heartAvg = -1, heartTop = -1, heartBottom = -1, breathAvg = -1, breathTop = -1, breathBottom = -1;
        int move, revolve, snoreNum, leaveCount, score, interventionOk, interventionFail;
        JsonArray stages = new JsonArray(), heart = new JsonArray(), breath = new JsonArray();
        JsonArray moves = new JsonArray(), revolves = new JsonArray(), snores = new JsonArray();
        JsonArray interventions = new JsonArray(), interventionsFail = new JsonArray();

        int interventionNum() {
            return interventionOk + interventionFail;
        }
    }

    private final Map<Integer, TreeMap<String, Night>> nights = new TreeMap<>();
    private TimeZone zone = TimeZone.getDefault();

    void setZone(TimeZone zone) {
        this.zone = zone;
        for (TreeMap<String, Night> map : nights.values()) {
            for (Night night : map.values()) night.cached = null;
        }
    }

    TimeZone zone() {
        return zone;
    }

    TreeMap<String, Night> nightsOf(int userId) {
        TreeMap<String, Night> map = nights.get(userId);
        if (map == null) {
            map = new TreeMap<>();
            nights.put(userId, map);
        }
        return map;
    }

    Collection<TreeMap<String, Night>> allNights() {
        return nights.values();
    }

    // ---------------------------------------------------------------- storing

    /**
     * Parses a night file and merges its samples into the user's nights.
     *
     * @return the days touched
     * @throws IllegalArgumentException when the file is not a report file
     */
    List<String> store(int userId, String json, Map<String, Boolean> shockByDevice, boolean shockAllowed) {
        JsonElement root;
        try {
            root = new com.google.gson.JsonParser().parse(json);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("not json");
        }
        JsonArray reports;
        if (root.isJsonArray()) {
            reports = root.getAsJsonArray();
        } else if (root.isJsonObject()) {
            reports = new JsonArray();
            reports.add(root);
        } else {
            throw new IllegalArgumentException("not a report");
        }
        List<Sample> samples = new ArrayList<>();
        for (JsonElement r : reports) {
            if (!r.isJsonObject() || !r.getAsJsonObject().has("classic") || !r.getAsJsonObject().get("classic").isJsonArray()) {
                throw new IllegalArgumentException("no classic");
            }
            for (JsonElement c : r.getAsJsonObject().getAsJsonArray("classic")) {
                JsonObject o = c.getAsJsonObject();
                JsonObject as = o.has("as") && o.get("as").isJsonObject() ? o.getAsJsonObject("as") : null;
                if (as == null || !o.has("timestamp")) {
                    throw new IllegalArgumentException("bad sample");
                }
                Sample s = new Sample();
                s.t = o.get("timestamp").getAsLong();
                s.deviceId = o.has("device_id") && !o.get("device_id").isJsonNull() ? o.get("device_id").getAsString() : "";
                s.heart = intOf(as, "HData");
                s.breath = intOf(as, "BData");
                s.snore = intOf(as, "Snore");
                s.snoreCount = intOf(as, "SnoreCount");
                s.gateM = intOf(as, "GateM");
                s.gateO = intOf(as, "GateO");
                s.snorePower = intOf(as, "SN_PW");
                samples.add(s);
            }
        }
        List<String> days = new ArrayList<>();
        for (Sample s : samples) {
            String day = dayOf(s.t);
            Night night = nightsOf(userId).get(day);
            if (night == null) {
                night = new Night(userId, day);
                nightsOf(userId).put(day, night);
            }
            night.samples.put(s.t, s);
            night.cached = null;
            if (!s.deviceId.isEmpty()) {
                night.deviceId = s.deviceId.replace(":", "").toUpperCase(Locale.ROOT);
            }
            Boolean shock = shockByDevice.get(night.deviceId);
            night.shock = shockAllowed && (shock == null || shock);
            if (!days.contains(day)) {
                days.add(day);
            }
        }
        return days;
    }

    private static int intOf(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : 0;
    }

    // ---------------------------------------------------------------- one night

    Stats stats(Night night) {
        if (night.cached == null) night.cached = compute(night);
        return night.cached;
    }

    private Stats compute(Night night) {
        List<Sample> s = new ArrayList<>(night.samples.values());
        Stats st = new Stats();
        st.day = night.day;
        int n = s.size();
        st.first = s.get(0).t;
        st.last = s.get(n - 1).t;
        st.onBedMin = minutes(st.last - st.first);
        st.goBed = hhmm(st.first);

        double heartSum = 0, breathSum = 0;
        int heartN = 0, breathN = 0;
        for (Sample x : s) {
            if (x.heart > 0) {
                heartSum += x.heart;
                heartN++;
                st.heartTop = Math.max(st.heartTop, x.heart);
                st.heartBottom = st.heartBottom < 0 ? x.heart : Math.min(st.heartBottom, x.heart);
            }
            if (x.breath > 0) {
                breathSum += x.breath;
                breathN++;
                st.breathTop = Math.max(st.breathTop, x.breath);
                st.breathBottom = st.breathBottom < 0 ? x.breath : Math.min(st.breathBottom, x.breath);
            }
        }
        double meanHeart = heartN == 0 ? 0 : heartSum / heartN;
        if (heartN > 0) st.heartAvg = (int) Math.round(meanHeart);
        if (breathN > 0) st.breathAvg = (int) Math.round(breathSum / breathN);
        st.heart = slots(s, st.first, true);
        st.breath = slots(s, st.first, false);

        // stages
        long[] seconds = new long[6];
        int[] stage = new int[Math.max(0, n - 1)];
        int sleepFirst = -1, sleepLast = -1;
        for (int i = 0; i < n - 1; i++) {
            long d = s.get(i + 1).t - s.get(i).t;
            stage[i] = d > GAP_SECONDS ? 5 : stageOf(s.get(i), meanHeart);
            seconds[stage[i]] += d;
            if (stage[i] <= 2) {
                if (sleepFirst < 0) sleepFirst = i;
                sleepLast = i;
            }
        }
        for (int i = 0; i < stage.length; ) {
            int j = i;
            while (j + 1 < stage.length && stage[j + 1] == stage[i]) j++;
            JsonObject run = new JsonObject();
            run.addProperty("start", hhmm(s.get(i).t));
            run.addProperty("end", hhmm(s.get(j + 1).t));
            run.addProperty("status", stage[i]);
            st.stages.add(run);
            if (stage[i] == 4) st.leaveCount++;
            i = j + 1;
        }
        st.deepMin = minutes(seconds[0]);
        st.lightMin = minutes(seconds[1]);
        st.remMin = minutes(seconds[2]);
        st.awakeMin = minutes(seconds[3]);
        st.sleepMin = minutes(seconds[0] + seconds[1] + seconds[2]);
        long staged = seconds[0] + seconds[1] + seconds[2] + seconds[3];
        st.deepPct = percent(seconds[0], staged);
        st.lightPct = percent(seconds[1], staged);
        st.remPct = percent(seconds[2], staged);
        st.awakePct = percent(seconds[3], staged);
        if (sleepFirst >= 0) {
            st.fallSleepMin = minutes(s.get(sleepFirst).t - st.first);
            st.sleepTime = hhmm(s.get(sleepFirst).t);
            st.wakeUp = hhmm(s.get(sleepLast + 1).t);
        }

        // movement and snore
        int runStart = -1;
        for (int i = 0; i <= n; i++) {
            Sample x = i < n ? s.get(i) : null;
            if (x != null) {
                if (x.gateM >= 3) {
                    st.revolve++;
                    st.revolves.add(timeValue(x.t, x.gateM));
                } else if (x.gateM >= 1) {
                    st.move++;
                    st.moves.add(timeValue(x.t, x.gateM));
                }
                if (x.snores() > 0) {
                    st.snoreNum += x.snores();
                    st.snores.add(timeValue(x.t, x.snores()));
                }
            }
            boolean snoring = x != null && x.snores() > 0;
            if (snoring && runStart < 0) {
                runStart = i;
            } else if (!snoring && runStart >= 0) {
                if (night.shock) {
                    JsonObject at = new JsonObject();
                    at.addProperty("time", hhmm(s.get(runStart).t));
                    if (i - runStart <= 2) {
                        st.interventionOk++;
                        st.interventions.add(at);
                    } else {
                        st.interventionFail++;
                        st.interventionsFail.add(at);
                    }
                }
                runStart = -1;
            }
        }

        // score
        if (st.sleepMin > 0) {
            double score = 50 * Math.min(1, st.sleepMin / 480.0)
                    + 20 * Math.min(1, st.deepPct / 20.0)
                    + (st.fallSleepMin < 0 ? 0 : 10 * Math.max(0, 1 - Math.max(0, st.fallSleepMin - 30) / 60.0))
                    + 20 * Math.max(0, 1 - st.snoreNum / 200.0);
            st.score = (int) Math.max(0, Math.min(100, Math.round(score)));
        }
        return st;
    }

    private static int stageOf(Sample x, double meanHeart) {
        if (x.heart <= 0 && x.breath <= 0) return 4;
        if (x.gateM >= 3) return 3;
        if (x.gateM >= 1 || x.heart <= 0) return 1;
        if (x.heart < meanHeart * 0.95) return 0;
        if (x.heart > meanHeart * 1.05) return 2;
        return 1;
    }

    private JsonArray slots(List<Sample> s, long first, boolean heart) {
        TreeMap<Long, double[]> slots = new TreeMap<>();
        for (Sample x : s) {
            int v = heart ? x.heart : x.breath;
            if (v <= 0) continue;
            long key = (x.t - first) / SLOT_SECONDS;
            double[] acc = slots.get(key);
            if (acc == null) {
                acc = new double[2];
                slots.put(key, acc);
            }
            acc[0] += v;
            acc[1]++;
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Long, double[]> e : slots.entrySet()) {
            out.add(timeValue(first + e.getKey() * SLOT_SECONDS, (int) Math.round(e.getValue()[0] / e.getValue()[1])));
        }
        return out;
    }

    private JsonObject timeValue(long t, int value) {
        JsonObject o = new JsonObject();
        o.addProperty("time", hhmm(t));
        o.addProperty("value", value);
        return o;
    }

    private static int minutes(long seconds) {
        return (int) Math.round(seconds / 60.0);
    }

    private static int percent(long part, long whole) {
        return whole <= 0 ? 0 : (int) Math.round(part * 100.0 / whole);
    }

    static String evaluation(int score) {
        if (score < 0) return "";
        if (score >= 85) return "great";
        if (score >= 70) return "good";
        if (score >= 50) return "normal";
        return "not_good";
    }

    static String rank(int value, int low, int high) {
        if (value < 0) return "";
        return value < low ? "low" : value > high ? "high" : "normal";
    }

    static String revolveRank(Stats st) {
        if (st == null) return "";
        return st.revolve <= 10 ? "good" : st.revolve <= 25 ? "normal" : "much";
    }

    static String tend(int value, int previous) {
        if (value < 0 || previous < 0) return "";
        return value > previous ? "up" : value < previous ? "down" : "-";
    }

    /** Minutes after 18:00 of an "HH:mm" time, -1 for "". */
    static int fromSix(String hhmm) {
        if (hhmm == null || hhmm.isEmpty()) return -1;
        int h = Integer.parseInt(hhmm.substring(0, 2));
        int m = Integer.parseInt(hhmm.substring(3, 5));
        return ((h + 6) % 24) * 60 + m;
    }

    // ---------------------------------------------------------------- lookups

    /** The stats of the user's night of that day, null if none. */
    Stats day(int userId, String day) {
        Night night = nightsOf(userId).get(day);
        return night == null ? null : stats(night);
    }

    /** The stats of the user's last night before that day, null if none. */
    Stats previous(int userId, String day) {
        Map.Entry<String, Night> e = nightsOf(userId).lowerEntry(day);
        return e == null ? null : stats(e.getValue());
    }

    int defeatPercent(int score) {
        if (score < 0) return -1;
        int all = 0, lower = 0;
        for (TreeMap<String, Night> map : nights.values()) {
            for (Night night : map.values()) {
                all++;
                if (stats(night).score < score) lower++;
            }
        }
        return all == 0 ? 0 : lower * 100 / all;
    }

    // ---------------------------------------------------------------- day reports

    JsonObject daySummary(int userId, String day, String nick, String username, String avatar, boolean isSync) {
        Stats st = day(userId, day);
        Stats pr = previous(userId, day);
        JsonObject o = new JsonObject();
        o.addProperty("parent_id", 0);
        o.addProperty("nick", nick);
        o.addProperty("username", username);
        o.addProperty("avatar", avatar);
        o.addProperty("is_sync", isSync);
        o.addProperty("score", st == null ? -1 : st.score);
        o.addProperty("score_evaluation", st == null ? "" : evaluation(st.score));
        o.addProperty("defeat_percent", st == null ? -1 : defeatPercent(st.score));
        o.addProperty("all_body_move", st == null ? -1 : st.move);
        o.addProperty("all_body_revolve", st == null ? -1 : st.revolve);
        o.addProperty("on_bed_duration_minute", st == null ? -1 : st.onBedMin);
        o.addProperty("on_bed_duration_tend", st == null || pr == null ? "" : tend(st.onBedMin, pr.onBedMin));
        o.addProperty("sleep_duration_minute", st == null ? -1 : st.sleepMin);
        o.addProperty("sleep_duration_tend", st == null || pr == null ? "" : tend(st.sleepMin, pr.sleepMin));
        o.addProperty("fall_sleep_minute", st == null ? -1 : st.fallSleepMin);
        o.addProperty("fall_sleep_tend", st == null || pr == null ? "" : tend(st.fallSleepMin, pr.fallSleepMin));
        o.addProperty("go_to_bed_time", st == null ? "" : st.goBed);
        o.addProperty("go_to_bed_time_tend", st == null || pr == null ? "" : tend(fromSix(st.goBed), fromSix(pr.goBed)));
        o.addProperty("wake_up_time", st == null ? "" : st.wakeUp);
        o.addProperty("wake_up_time_tend", st == null || pr == null ? "" : tend(fromSix(st.wakeUp), fromSix(pr.wakeUp)));
        o.addProperty("sleep_time", st == null ? "" : st.sleepTime);
        o.addProperty("sleep_time_end", st == null ? "" : st.wakeUp);
        o.addProperty("sleep_time_tend", st == null || pr == null ? "" : tend(fromSix(st.sleepTime), fromSix(pr.sleepTime)));
        JsonObject radar = radar(st);
        JsonObject comment = new JsonObject();
        comment.addProperty("deep", radar.get("deep").getAsInt());
        comment.addProperty("rem", radar.get("rem").getAsInt());
        comment.addProperty("asleep", radar.get("fall_in_sleep").getAsInt());
        comment.addProperty("sleep_len", radar.get("sleep_length").getAsInt());
        o.add("comment", comment);
        return o;
    }

    JsonObject radar(Stats st) {
        JsonObject o = new JsonObject();
        if (st == null) {
            o.addProperty("deep", -1);
            o.addProperty("rem", -1);
            o.addProperty("sleep_length", -1);
            o.addProperty("fall_in_sleep", -1);
            o.addProperty("leave", -1);
            o.addProperty("snore_count", -1);
            return o;
        }
        o.addProperty("deep", Math.min(100, st.deepPct * 5));
        o.addProperty("rem", Math.min(100, st.remPct * 5));
        o.addProperty("sleep_length", Math.min(100, st.sleepMin * 100 / 480));
        o.addProperty("fall_in_sleep", st.fallSleepMin < 0 ? 0 : (int) Math.max(0, Math.round(100 - st.fallSleepMin * 100 / 60.0)));
        o.addProperty("leave", Math.max(0, 100 - 20 * st.leaveCount));
        o.addProperty("snore_count", (int) Math.round(100 * Math.max(0, 1 - st.snoreNum / 200.0)));
        return o;
    }

    JsonObject sleepData(Stats st) {
        JsonObject o = new JsonObject();
        o.add("fragment", st == null ? new JsonArray() : st.stages);
        return o;
    }

    JsonObject daySleepCycle(Stats st) {
        JsonObject o = new JsonObject();
        o.add("duration_chart", sleepData(st));
        o.add("deep", durationPercent(st == null ? -1 : st.deepMin, st == null ? 0 : st.deepPct));
        o.add("light", durationPercent(st == null ? -1 : st.lightMin, st == null ? 0 : st.lightPct));
        o.add("rem", durationPercent(st == null ? -1 : st.remMin, st == null ? 0 : st.remPct));
        o.add("awake", durationPercent(st == null ? -1 : st.awakeMin, st == null ? 0 : st.awakePct));
        return o;
    }

    private static JsonObject durationPercent(int minute, int percent) {
        JsonObject o = new JsonObject();
        o.addProperty("duration_minute", minute);
        o.addProperty("percent", percent);
        return o;
    }

    /** bodySignHeart (heart true) or bodySignBreath: the night's figures and curve, against the night before. */
    JsonObject bodySign(Stats st, Stats pr, boolean heart) {
        String name = heart ? "heartbeat" : "breathrate";
        int avg = st == null ? -1 : heart ? st.heartAvg : st.breathAvg;
        JsonObject o = new JsonObject();
        o.addProperty(name + "_avg", avg);
        o.addProperty(name + "_top", st == null ? -1 : heart ? st.heartTop : st.breathTop);
        o.addProperty(name + "_bottom", st == null ? -1 : heart ? st.heartBottom : st.breathBottom);
        o.addProperty("tend", st == null || pr == null ? "" : tend(avg, heart ? pr.heartAvg : pr.breathAvg));
        o.addProperty("rank", st == null ? "" : heart ? rank(avg, 55, 85) : rank(avg, 12, 20));
        o.add("sleep_data", sleepData(st));
        o.add("fragment", st == null ? new JsonArray() : heart ? st.heart : st.breath);
        return o;
    }

    JsonObject bodySignMove(Stats st, Stats pr) {
        JsonObject o = new JsonObject();
        o.addProperty("body_move", st == null ? -1 : st.move);
        o.addProperty("body_move_tend", st == null || pr == null ? "" : tend(st.move, pr.move));
        o.addProperty("body_revolve", st == null ? -1 : st.revolve);
        o.addProperty("body_revolve_tend", st == null || pr == null ? "" : tend(st.revolve, pr.revolve));
        o.addProperty("body_revolve_rank", revolveRank(st));
        o.add("sleep_data", sleepData(st));
        o.add("fragment_move", st == null ? new JsonArray() : st.moves);
        o.add("fragment_revolve", st == null ? new JsonArray() : st.revolves);
        return o;
    }

    JsonObject snoreCycle(Stats st) {
        JsonObject o = new JsonObject();
        o.addProperty("snore_num", st == null ? -1 : st.snoreNum);
        o.addProperty("intervention_num", st == null ? -1 : st.interventionNum());
        o.add("fragment", st == null ? new JsonArray() : st.snores);
        o.add("intervention", st == null ? new JsonArray() : st.interventions);
        o.add("intervention_fail", st == null ? new JsonArray() : st.interventionsFail);
        o.add("sleep_data", sleepData(st));
        return o;
    }

    /** The ten advice texts of SleepAdviceActivity ("" when there is nothing to say). */
    JsonObject advice(Stats st, boolean chinese) {
        JsonObject o = new JsonObject();
        String[] keys = {"sleep_len", "asleep", "deep", "rem", "light", "breath_avg", "heart_avg", "snore_intervention", "body_move", "score"};
        if (st == null) {
            for (String k : keys) o.addProperty(k, "");
            return o;
        }
        String len = st.sleepMin / 60 + "h" + st.sleepMin % 60;
        o.addProperty("sleep_len", st.sleepMin < 360
                ? (chinese ? "睡眠时长 " + len + "，少于 6 小时，建议提前上床。" : "You slept " + len + ", less than 6 hours: go to bed earlier.")
                : st.sleepMin > 540
                ? (chinese ? "睡眠时长 " + len + "，超过 9 小时。" : "You slept " + len + ", more than 9 hours.")
                : (chinese ? "睡眠时长 " + len + "，在 6 到 9 小时之间。" : "You slept " + len + ", between 6 and 9 hours."));
        o.addProperty("asleep", st.fallSleepMin < 0 ? "" : st.fallSleepMin <= 30
                ? (chinese ? st.fallSleepMin + " 分钟入睡，入睡顺利。" : "You fell asleep in " + st.fallSleepMin + " min.")
                : (chinese ? st.fallSleepMin + " 分钟才入睡，睡前请避免使用手机。" : "You needed " + st.fallSleepMin + " min to fall asleep: avoid screens before bed."));
        o.addProperty("deep", st.deepPct < 15
                ? (chinese ? "深睡占 " + st.deepPct + "%，偏少。" : "Deep sleep was " + st.deepPct + "%, on the low side.")
                : (chinese ? "深睡占 " + st.deepPct + "%，正常。" : "Deep sleep was " + st.deepPct + "%, normal."));
        o.addProperty("rem", st.remPct < 15
                ? (chinese ? "快速眼动占 " + st.remPct + "%，偏少。" : "REM sleep was " + st.remPct + "%, on the low side.")
                : st.remPct > 30
                ? (chinese ? "快速眼动占 " + st.remPct + "%，偏多。" : "REM sleep was " + st.remPct + "%, on the high side.")
                : (chinese ? "快速眼动占 " + st.remPct + "%，正常。" : "REM sleep was " + st.remPct + "%, normal."));
        o.addProperty("light", st.lightPct > 65
                ? (chinese ? "浅睡占 " + st.lightPct + "%，偏多。" : "Light sleep was " + st.lightPct + "%, on the high side.")
                : (chinese ? "浅睡占 " + st.lightPct + "%，正常。" : "Light sleep was " + st.lightPct + "%, normal."));
        o.addProperty("breath_avg", st.breathAvg < 0 ? "" : "normal".equals(rank(st.breathAvg, 12, 20))
                ? (chinese ? "平均呼吸 " + st.breathAvg + " 次/分，正常。" : "Average breathing " + st.breathAvg + "/min, normal.")
                : (chinese ? "平均呼吸 " + st.breathAvg + " 次/分，不在 12-20 之间。" : "Average breathing " + st.breathAvg + "/min, outside 12-20."));
        o.addProperty("heart_avg", st.heartAvg < 0 ? "" : "normal".equals(rank(st.heartAvg, 55, 85))
                ? (chinese ? "平均心率 " + st.heartAvg + " 次/分，正常。" : "Average heart rate " + st.heartAvg + " bpm, normal.")
                : (chinese ? "平均心率 " + st.heartAvg + " 次/分，不在 55-85 之间。" : "Average heart rate " + st.heartAvg + " bpm, outside 55-85."));
        o.addProperty("snore_intervention", st.snoreNum == 0
                ? (chinese ? "没有打鼾。" : "No snoring.")
                : (chinese ? "打鼾 " + st.snoreNum + " 次，干预 " + st.interventionNum() + " 次，成功 " + st.interventionOk + " 次。"
                : "Snored " + st.snoreNum + " times, " + st.interventionNum() + " interventions, " + st.interventionOk + " stopped the snoring."));
        o.addProperty("body_move", chinese ? "体动 " + st.move + " 次，翻身 " + st.revolve + " 次。"
                : st.move + " movements, " + st.revolve + " turns.");
        o.addProperty("score", chinese ? "睡眠得分 " + st.score + "。" : "Sleep score " + st.score + ".");
        return o;
    }

    // ---------------------------------------------------------------- week / month

    /** The stats of each date of the range (null where no night), in order. */
    TreeMap<String, Stats> range(int userId, List<String> dates) {
        TreeMap<String, Stats> out = new TreeMap<>();
        for (String d : dates) out.put(d, day(userId, d));
        return out;
    }

    JsonObject summary(TreeMap<String, Stats> range, boolean week) {
        JsonObject o = new JsonObject();
        JsonArray chart = new JsonArray();
        String best = "";
        int bestScore = -1;
        Avg all = new Avg(), weekday = new Avg(), weekend = new Avg();
        for (Map.Entry<String, Stats> e : range.entrySet()) {
            Stats st = e.getValue();
            JsonObject item = dated(e.getKey());
            item.addProperty("score", st == null ? -1 : st.score);
            chart.add(item);
            if (st == null) continue;
            all.add(st.score);
            (dayWeek(e.getKey()) >= 6 ? weekend : weekday).add(st.score);
            if (st.score > bestScore) {
                bestScore = st.score;
                best = e.getKey();
            }
        }
        o.addProperty("best_date", best);
        if (week) o.addProperty("best_day_week", best.isEmpty() ? 1 : dayWeek(best));
        o.addProperty("score_avg", all.get());
        o.addProperty("score_weekday", weekday.get());
        o.addProperty("score_weekend", weekend.get());
        o.add("chart_data", chart);
        return o;
    }

    JsonObject sleepDuration(TreeMap<String, Stats> range) {
        JsonObject o = new JsonObject();
        JsonArray chart = new JsonArray();
        Avg avg = new Avg();
        for (Map.Entry<String, Stats> e : range.entrySet()) {
            Stats st = e.getValue();
            JsonObject item = dated(e.getKey());
            JsonArray line = new JsonArray();
            if (st != null && !st.sleepTime.isEmpty()) {
                JsonObject se = new JsonObject();
                se.addProperty("start", st.sleepTime);
                se.addProperty("end", st.wakeUp);
                line.add(se);
            }
            item.add("line", line);
            chart.add(item);
            if (st != null) avg.add(st.sleepMin);
        }
        o.addProperty("sleep_duration_avg_minute", String.valueOf(avg.get()));
        o.add("chart_data", chart);
        return o;
    }

    JsonObject sleepCycle(TreeMap<String, Stats> range) {
        JsonObject o = new JsonObject();
        JsonArray chart = new JsonArray();
        Avg avg = new Avg();
        for (Map.Entry<String, Stats> e : range.entrySet()) {
            Stats st = e.getValue();
            JsonObject item = dated(e.getKey());
            JsonObject line = new JsonObject();
            line.addProperty("deep_duration_minute", st == null ? "" : String.valueOf(st.deepMin));
            line.addProperty("light_duration_minute", st == null ? "" : String.valueOf(st.lightMin));
            line.addProperty("rem_duration_minute", st == null ? "" : String.valueOf(st.remMin));
            line.addProperty("awake_duration_minute", st == null ? "" : String.valueOf(st.awakeMin));
            item.add("line", line);
            chart.add(item);
            if (st != null) avg.add(st.deepMin);
        }
        o.addProperty("sleep_deep_duration_avg_minute", String.valueOf(avg.get()));
        o.add("chart_data", chart);
        return o;
    }

    JsonObject minMax(TreeMap<String, Stats> range, boolean heart) {
        JsonObject o = new JsonObject();
        JsonArray chart = new JsonArray();
        Avg avg = new Avg();
        for (Map.Entry<String, Stats> e : range.entrySet()) {
            Stats st = e.getValue();
            JsonObject item = dated(e.getKey());
            JsonObject line = new JsonObject();
            line.addProperty("min", st == null ? -1 : heart ? st.heartBottom : st.breathBottom);
            line.addProperty("max", st == null ? -1 : heart ? st.heartTop : st.breathTop);
            item.add("line", line);
            chart.add(item);
            if (st != null) avg.add(heart ? st.heartAvg : st.breathAvg);
        }
        o.addProperty(heart ? "heartrate_avg" : "breathrate_avg", avg.get());
        o.add("chart_data", chart);
        return o;
    }

    JsonObject move(TreeMap<String, Stats> range) {
        JsonObject o = new JsonObject();
        JsonArray chart = new JsonArray();
        Avg move = new Avg(), revolve = new Avg();
        for (Map.Entry<String, Stats> e : range.entrySet()) {
            Stats st = e.getValue();
            JsonObject item = dated(e.getKey());
            item.addProperty("move_times", st == null ? -1 : st.move);
            item.addProperty("revolve_times", st == null ? -1 : st.revolve);
            chart.add(item);
            if (st != null) {
                move.add(st.move);
                revolve.add(st.revolve);
            }
        }
        o.addProperty("body_move_avg", move.get());
        o.addProperty("body_revolve_avg", revolve.get());
        o.add("chart_data", chart);
        return o;
    }

    JsonObject snore(TreeMap<String, Stats> range) {
        JsonObject o = new JsonObject();
        JsonArray chart = new JsonArray();
        Avg snore = new Avg(), intervention = new Avg();
        for (Map.Entry<String, Stats> e : range.entrySet()) {
            Stats st = e.getValue();
            JsonObject item = dated(e.getKey());
            item.addProperty("snore_num", st == null ? -1 : st.snoreNum);
            item.addProperty("intervention_num", st == null ? -1 : st.interventionNum());
            chart.add(item);
            if (st != null) {
                snore.add(st.snoreNum);
                intervention.add(st.interventionNum());
            }
        }
        o.addProperty("snore_num_avg", snore.get());
        o.addProperty("intervention_num_avg", intervention.get());
        o.add("chart_data", chart);
        return o;
    }

    private JsonObject dated(String date) {
        JsonObject o = new JsonObject();
        o.addProperty("date", date);
        o.addProperty("day_week", dayWeek(date));
        return o;
    }

    /** Rounded mean, -1 when empty. */
    static final class Avg {
        long sum;
        int n;

        void add(int v) {
            if (v < 0) return;
            sum += v;
            n++;
        }

        int get() {
            return n == 0 ? -1 : (int) Math.round((double) sum / n);
        }
    }

    // ---------------------------------------------------------------- dates

    String dayOf(long unixSeconds) {
        return format((unixSeconds - 18 * 3600) * 1000L, "yyyy-MM-dd");
    }

    String hhmm(long unixSeconds) {
        return format(unixSeconds * 1000L, "HH:mm");
    }

    String format(long millis, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        f.setTimeZone(zone);
        return f.format(new Date(millis));
    }

    /** "yyyy-MM-dd" -> Calendar at 00:00 in the zone, null if not a date. */
    Calendar parseDay(String day) {
        if (day == null || !day.matches("\\d{4}-\\d{2}-\\d{2}")) return null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        f.setTimeZone(zone);
        f.setLenient(false);
        try {
            Calendar c = Calendar.getInstance(zone, Locale.ROOT);
            c.setTime(f.parse(day));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    /** The dates from start to end (inclusive, at most 62), null if invalid. */
    List<String> dates(String start, String end) {
        Calendar s = parseDay(start), e = parseDay(end);
        if (s == null || e == null || s.after(e)) return null;
        List<String> out = new ArrayList<>();
        while (!s.after(e) && out.size() < 62) {
            out.add(format(s.getTimeInMillis(), "yyyy-MM-dd"));
            s.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    /** The dates of a "yyyy-MM" month, null if invalid. */
    List<String> month(String month) {
        if (month == null || !month.matches("\\d{4}-\\d{2}")) return null;
        Calendar s = parseDay(month + "-01");
        if (s == null) return null;
        Calendar e = (Calendar) s.clone();
        e.add(Calendar.MONTH, 1);
        e.add(Calendar.DAY_OF_MONTH, -1);
        return dates(month + "-01", format(e.getTimeInMillis(), "yyyy-MM-dd"));
    }

    /** 1 = Monday .. 7 = Sunday. */
    int dayWeek(String date) {
        Calendar c = parseDay(date);
        int d = c.get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SUNDAY ? 7 : d - 1;
    }
}
