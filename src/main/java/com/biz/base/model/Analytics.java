/*
 * Builds named analytics events with key-value parameters and passes them to AnalyticsManager. A
 * caller starts an event with newEvent or the Builder subclass and chains put calls that fill a
 * private JSONObject. The caller then calls send or one of its aliases, which goes through track
 * and the private dispatch to AnalyticsManager.getInstance().trackEvent. trackScreen, which record
 * also reaches, is a ready-made path: it logs the given screen name and sends one event whose name
 * and single parameter key come from StringDecoder. The class also exposes 234 public string
 * constants, each filled once from its own StringDecoder call when the class is first initialized.
 */
package com.biz.base.model;

import org.json.JSONObject;

/**
 * All members of the outer class are static, so callers use it without an instance. Its two nested
 * types are static as well, so building an event does not initialize Analytics until send reaches
 * Analytics.track.
 */
public class Analytics
{
    /**
     * These fields are blank finals: the declarations give no value, and the static block below
     * assigns each one exactly once, so the compiler rejects the class if an assignment is dropped
     * or doubled. Because the values come from a method call, they are not compile-time constants.
     * Other classes read them at run time instead of inlining them, and the first such read
     * triggers the static block. The alphabetical order of these declarations has no effect, since
     * the block assigns them in its own order.
     */
    public static final String stringConst1;
    public static final String stringConst10;
    public static final String stringConst100;
    public static final String stringConst101;
    public static final String stringConst102;
    public static final String stringConst103;
    public static final String stringConst104;
    public static final String stringConst105;
    public static final String stringConst106;
    public static final String stringConst107;
    public static final String stringConst108;
    public static final String stringConst109;
    public static final String stringConst11;
    public static final String stringConst110;
    public static final String stringConst111;
    public static final String stringConst112;
    public static final String stringConst113;
    public static final String stringConst114;
    public static final String stringConst115;
    public static final String stringConst116;
    public static final String stringConst117;
    public static final String stringConst118;
    public static final String stringConst119;
    public static final String stringConst12;
    public static final String stringConst120;
    public static final String stringConst121;
    public static final String stringConst122;
    public static final String stringConst123;
    public static final String stringConst124;
    public static final String stringConst125;
    public static final String stringConst126;
    public static final String stringConst127;
    public static final String stringConst128;
    public static final String stringConst129;
    public static final String stringConst13;
    public static final String stringConst130;
    public static final String stringConst131;
    public static final String stringConst132;
    public static final String stringConst133;
    public static final String stringConst134;
    public static final String stringConst135;
    public static final String stringConst136;
    public static final String stringConst137;
    public static final String stringConst138;
    public static final String stringConst139;
    public static final String stringConst14;
    public static final String stringConst140;
    public static final String stringConst141;
    public static final String stringConst142;
    public static final String stringConst143;
    public static final String stringConst144;
    public static final String stringConst145;
    public static final String stringConst146;
    public static final String stringConst147;
    public static final String stringConst148;
    public static final String stringConst149;
    public static final String stringConst15;
    public static final String stringConst150;
    public static final String stringConst151;
    public static final String stringConst152;
    public static final String stringConst153;
    public static final String stringConst154;
    public static final String stringConst155;
    public static final String stringConst156;
    public static final String stringConst157;
    public static final String stringConst158;
    public static final String stringConst159;
    public static final String stringConst16;
    public static final String stringConst160;
    public static final String stringConst161;
    public static final String stringConst162;
    public static final String stringConst163;
    public static final String stringConst164;
    public static final String stringConst165;
    public static final String stringConst166;
    public static final String stringConst167;
    public static final String stringConst168;
    public static final String stringConst169;
    public static final String stringConst17;
    public static final String stringConst170;
    public static final String stringConst171;
    public static final String stringConst172;
    public static final String stringConst173;
    public static final String stringConst174;
    public static final String stringConst175;
    public static final String stringConst176;
    public static final String stringConst177;
    public static final String stringConst178;
    public static final String stringConst179;
    public static final String stringConst18;
    public static final String stringConst180;
    public static final String stringConst181;
    public static final String stringConst182;
    public static final String stringConst183;
    public static final String stringConst184;
    public static final String stringConst185;
    public static final String stringConst186;
    public static final String stringConst187;
    public static final String stringConst188;
    public static final String stringConst189;
    public static final String stringConst19;
    public static final String stringConst190;
    public static final String stringConst191;
    public static final String stringConst192;
    public static final String stringConst193;
    public static final String stringConst194;
    public static final String stringConst195;
    public static final String stringConst196;
    public static final String stringConst197;
    public static final String stringConst198;
    public static final String stringConst199;
    public static final String stringConst2;
    public static final String stringConst20;
    public static final String stringConst200;
    public static final String stringConst201;
    public static final String stringConst202;
    public static final String stringConst203;
    public static final String stringConst204;
    public static final String stringConst205;
    public static final String stringConst206;
    public static final String stringConst207;
    public static final String stringConst208;
    public static final String stringConst209;
    public static final String stringConst21;
    public static final String stringConst210;
    public static final String stringConst211;
    public static final String stringConst212;
    public static final String stringConst213;
    public static final String stringConst214;
    public static final String stringConst215;
    public static final String stringConst216;
    public static final String stringConst217;
    public static final String stringConst218;
    public static final String stringConst219;
    public static final String stringConst22;
    public static final String stringConst220;
    public static final String stringConst221;
    public static final String stringConst222;
    public static final String stringConst223;
    public static final String stringConst224;
    public static final String stringConst225;
    public static final String stringConst226;
    public static final String stringConst227;
    public static final String stringConst228;
    public static final String stringConst229;
    public static final String stringConst23;
    public static final String stringConst230;
    public static final String stringConst231;
    public static final String stringConst232;
    public static final String stringConst233;
    public static final String stringConst234;
    public static final String stringConst24;
    public static final String stringConst25;
    public static final String stringConst26;
    public static final String stringConst27;
    public static final String stringConst28;
    public static final String stringConst29;
    public static final String stringConst3;
    public static final String stringConst30;
    public static final String stringConst31;
    public static final String stringConst32;
    public static final String stringConst33;
    public static final String stringConst34;
    public static final String stringConst35;
    public static final String stringConst36;
    public static final String stringConst37;
    public static final String stringConst38;
    public static final String stringConst39;
    public static final String stringConst4;
    public static final String stringConst40;
    public static final String stringConst41;
    public static final String stringConst42;
    public static final String stringConst43;
    public static final String stringConst44;
    public static final String stringConst45;
    public static final String stringConst46;
    public static final String stringConst47;
    public static final String stringConst48;
    public static final String stringConst49;
    public static final String stringConst5;
    public static final String stringConst50;
    public static final String stringConst51;
    public static final String stringConst52;
    public static final String stringConst53;
    public static final String stringConst54;
    public static final String stringConst55;
    public static final String stringConst56;
    public static final String stringConst57;
    public static final String stringConst58;
    public static final String stringConst59;
    public static final String stringConst6;
    public static final String stringConst60;
    public static final String stringConst61;
    public static final String stringConst62;
    public static final String stringConst63;
    public static final String stringConst64;
    public static final String stringConst65;
    public static final String stringConst66;
    public static final String stringConst67;
    public static final String stringConst68;
    public static final String stringConst69;
    public static final String stringConst7;
    public static final String stringConst70;
    public static final String stringConst71;
    public static final String stringConst72;
    public static final String stringConst73;
    public static final String stringConst74;
    public static final String stringConst75;
    public static final String stringConst76;
    public static final String stringConst77;
    public static final String stringConst78;
    public static final String stringConst79;
    public static final String stringConst8;
    public static final String stringConst80;
    public static final String stringConst81;
    public static final String stringConst82;
    public static final String stringConst83;
    public static final String stringConst84;
    public static final String stringConst85;
    public static final String stringConst86;
    public static final String stringConst87;
    public static final String stringConst88;
    public static final String stringConst89;
    public static final String stringConst9;
    public static final String stringConst90;
    public static final String stringConst91;
    public static final String stringConst92;
    public static final String stringConst93;
    public static final String stringConst94;
    public static final String stringConst95;
    public static final String stringConst96;
    public static final String stringConst97;
    public static final String stringConst98;
    public static final String stringConst99;
    
    static {
        // Runs once, when the JVM initializes Analytics, for example on the first trackScreen call
        // or the first read of any constant above. Each constant takes whatever its own
        // StringDecoder.decrypt call returns. If any call throws, initialization fails with
        // ExceptionInInitializerError, and every later use of the class fails with
        // NoClassDefFoundError. Every static method here, and every EventBuilder send, therefore
        // depends on StringDecoder succeeding at that moment.
        stringConst1 = StringDecoder.decrypt("");
        stringConst2 = StringDecoder.decrypt("");
        stringConst3 = StringDecoder.decrypt("");
        stringConst4 = StringDecoder.decrypt("");
        stringConst5 = StringDecoder.decrypt("");
        stringConst6 = StringDecoder.decrypt("");
        stringConst7 = StringDecoder.decrypt("");
        stringConst8 = StringDecoder.decrypt("");
        stringConst9 = StringDecoder.decrypt("");
        stringConst10 = StringDecoder.decrypt("");
        stringConst11 = StringDecoder.decrypt("");
        stringConst12 = StringDecoder.decrypt("");
        stringConst13 = StringDecoder.decrypt("");
        stringConst14 = StringDecoder.decrypt("");
        stringConst15 = StringDecoder.decrypt("");
        stringConst16 = StringDecoder.decrypt("");
        stringConst17 = StringDecoder.decrypt("");
        stringConst18 = StringDecoder.decrypt("");
        stringConst19 = StringDecoder.decrypt("");
        stringConst20 = StringDecoder.decrypt("");
        stringConst21 = StringDecoder.decrypt("");
        stringConst22 = StringDecoder.decrypt("");
        stringConst23 = StringDecoder.decrypt("");
        stringConst24 = StringDecoder.decrypt("");
        stringConst25 = StringDecoder.decrypt("");
        stringConst26 = StringDecoder.decrypt("");
        stringConst27 = StringDecoder.decrypt("");
        stringConst28 = StringDecoder.decrypt("");
        stringConst29 = StringDecoder.decrypt("");
        stringConst30 = StringDecoder.decrypt("");
        stringConst31 = StringDecoder.decrypt("");
        stringConst32 = StringDecoder.decrypt("");
        stringConst33 = StringDecoder.decrypt("");
        stringConst34 = StringDecoder.decrypt("");
        stringConst35 = StringDecoder.decrypt("");
        stringConst36 = StringDecoder.decrypt("");
        stringConst37 = StringDecoder.decrypt("");
        stringConst38 = StringDecoder.decrypt("");
        stringConst39 = StringDecoder.decrypt("");
        stringConst40 = StringDecoder.decrypt("");
        stringConst41 = StringDecoder.decrypt("");
        stringConst42 = StringDecoder.decrypt("");
        stringConst43 = StringDecoder.decrypt("");
        stringConst44 = StringDecoder.decrypt("");
        stringConst45 = StringDecoder.decrypt("");
        stringConst46 = StringDecoder.decrypt("");
        stringConst47 = StringDecoder.decrypt("");
        stringConst48 = StringDecoder.decrypt("");
        stringConst49 = StringDecoder.decrypt("");
        stringConst50 = StringDecoder.decrypt("");
        stringConst51 = StringDecoder.decrypt("");
        stringConst52 = StringDecoder.decrypt("");
        stringConst53 = StringDecoder.decrypt("");
        stringConst54 = StringDecoder.decrypt("");
        stringConst55 = StringDecoder.decrypt("");
        stringConst56 = StringDecoder.decrypt("");
        stringConst57 = StringDecoder.decrypt("");
        stringConst58 = StringDecoder.decrypt("");
        stringConst59 = StringDecoder.decrypt("");
        stringConst60 = StringDecoder.decrypt("");
        stringConst61 = StringDecoder.decrypt("");
        stringConst62 = StringDecoder.decrypt("");
        stringConst63 = StringDecoder.decrypt("");
        stringConst64 = StringDecoder.decrypt("");
        stringConst65 = StringDecoder.decrypt("");
        stringConst66 = StringDecoder.decrypt("");
        stringConst67 = StringDecoder.decrypt("");
        stringConst68 = StringDecoder.decrypt("");
        stringConst69 = StringDecoder.decrypt("");
        stringConst70 = StringDecoder.decrypt("");
        stringConst71 = StringDecoder.decrypt("");
        stringConst72 = StringDecoder.decrypt("");
        stringConst73 = StringDecoder.decrypt("");
        stringConst74 = StringDecoder.decrypt("");
        stringConst75 = StringDecoder.decrypt("");
        stringConst76 = StringDecoder.decrypt("");
        stringConst77 = StringDecoder.decrypt("");
        stringConst78 = StringDecoder.decrypt("");
        stringConst79 = StringDecoder.decrypt("");
        stringConst80 = StringDecoder.decrypt("");
        stringConst81 = StringDecoder.decrypt("");
        stringConst82 = StringDecoder.decrypt("");
        stringConst83 = StringDecoder.decrypt("");
        stringConst84 = StringDecoder.decrypt("");
        stringConst85 = StringDecoder.decrypt("");
        stringConst86 = StringDecoder.decrypt("");
        stringConst87 = StringDecoder.decrypt("");
        stringConst88 = StringDecoder.decrypt("");
        stringConst89 = StringDecoder.decrypt("");
        stringConst90 = StringDecoder.decrypt("");
        stringConst91 = StringDecoder.decrypt("");
        stringConst92 = StringDecoder.decrypt("");
        stringConst93 = StringDecoder.decrypt("");
        stringConst94 = StringDecoder.decrypt("");
        stringConst95 = StringDecoder.decrypt("");
        stringConst96 = StringDecoder.decrypt("");
        stringConst97 = StringDecoder.decrypt("");
        stringConst98 = StringDecoder.decrypt("");
        stringConst99 = StringDecoder.decrypt("");
        stringConst100 = StringDecoder.decrypt("");
        stringConst101 = StringDecoder.decrypt("");
        stringConst102 = StringDecoder.decrypt("");
        stringConst103 = StringDecoder.decrypt("");
        stringConst104 = StringDecoder.decrypt("");
        stringConst105 = StringDecoder.decrypt("");
        stringConst106 = StringDecoder.decrypt("");
        stringConst107 = StringDecoder.decrypt("");
        stringConst108 = StringDecoder.decrypt("");
        stringConst109 = StringDecoder.decrypt("");
        stringConst110 = StringDecoder.decrypt("");
        stringConst111 = StringDecoder.decrypt("");
        stringConst112 = StringDecoder.decrypt("");
        stringConst113 = StringDecoder.decrypt("");
        stringConst114 = StringDecoder.decrypt("");
        stringConst115 = StringDecoder.decrypt("");
        stringConst116 = StringDecoder.decrypt("");
        stringConst117 = StringDecoder.decrypt("");
        stringConst118 = StringDecoder.decrypt("");
        stringConst119 = StringDecoder.decrypt("");
        stringConst120 = StringDecoder.decrypt("");
        stringConst121 = StringDecoder.decrypt("");
        stringConst122 = StringDecoder.decrypt("");
        stringConst123 = StringDecoder.decrypt("");
        stringConst124 = StringDecoder.decrypt("");
        stringConst125 = StringDecoder.decrypt("");
        stringConst126 = StringDecoder.decrypt("");
        stringConst127 = StringDecoder.decrypt("");
        stringConst128 = StringDecoder.decrypt("");
        stringConst129 = StringDecoder.decrypt("");
        stringConst130 = StringDecoder.decrypt("");
        stringConst131 = StringDecoder.decrypt("");
        stringConst132 = StringDecoder.decrypt("");
        stringConst133 = StringDecoder.decrypt("");
        stringConst134 = StringDecoder.decrypt("");
        stringConst135 = StringDecoder.decrypt("");
        stringConst136 = StringDecoder.decrypt("");
        stringConst137 = StringDecoder.decrypt("");
        stringConst138 = StringDecoder.decrypt("");
        stringConst139 = StringDecoder.decrypt("");
        stringConst140 = StringDecoder.decrypt("");
        stringConst141 = StringDecoder.decrypt("");
        stringConst142 = StringDecoder.decrypt("");
        stringConst143 = StringDecoder.decrypt("");
        stringConst144 = StringDecoder.decrypt("");
        stringConst145 = StringDecoder.decrypt("");
        stringConst146 = StringDecoder.decrypt("");
        stringConst147 = StringDecoder.decrypt("");
        stringConst148 = StringDecoder.decrypt("");
        stringConst149 = StringDecoder.decrypt("");
        stringConst150 = StringDecoder.decrypt("");
        stringConst151 = StringDecoder.decrypt("");
        stringConst152 = StringDecoder.decrypt("");
        stringConst153 = StringDecoder.decrypt("");
        stringConst154 = StringDecoder.decrypt("");
        stringConst155 = StringDecoder.decrypt("");
        stringConst156 = StringDecoder.decrypt("");
        stringConst157 = StringDecoder.decrypt("");
        stringConst158 = StringDecoder.decrypt("");
        stringConst159 = StringDecoder.decrypt("");
        stringConst160 = StringDecoder.decrypt("");
        stringConst161 = StringDecoder.decrypt("");
        stringConst162 = StringDecoder.decrypt("");
        stringConst163 = StringDecoder.decrypt("");
        stringConst164 = StringDecoder.decrypt("");
        stringConst165 = StringDecoder.decrypt("");
        stringConst166 = StringDecoder.decrypt("");
        stringConst167 = StringDecoder.decrypt("");
        stringConst168 = StringDecoder.decrypt("");
        stringConst169 = StringDecoder.decrypt("");
        stringConst170 = StringDecoder.decrypt("");
        stringConst171 = StringDecoder.decrypt("");
        stringConst172 = StringDecoder.decrypt("");
        stringConst173 = StringDecoder.decrypt("");
        stringConst174 = StringDecoder.decrypt("");
        stringConst175 = StringDecoder.decrypt("");
        stringConst176 = StringDecoder.decrypt("");
        stringConst177 = StringDecoder.decrypt("");
        stringConst178 = StringDecoder.decrypt("");
        stringConst179 = StringDecoder.decrypt("");
        stringConst180 = StringDecoder.decrypt("");
        stringConst181 = StringDecoder.decrypt("");
        stringConst182 = StringDecoder.decrypt("");
        stringConst183 = StringDecoder.decrypt("");
        stringConst184 = StringDecoder.decrypt("");
        stringConst185 = StringDecoder.decrypt("");
        stringConst186 = StringDecoder.decrypt("");
        stringConst187 = StringDecoder.decrypt("");
        stringConst188 = StringDecoder.decrypt("");
        stringConst189 = StringDecoder.decrypt("");
        stringConst190 = StringDecoder.decrypt("");
        stringConst191 = StringDecoder.decrypt("");
        stringConst192 = StringDecoder.decrypt("");
        stringConst193 = StringDecoder.decrypt("");
        stringConst194 = StringDecoder.decrypt("");
        stringConst195 = StringDecoder.decrypt("");
        stringConst196 = StringDecoder.decrypt("");
        stringConst197 = StringDecoder.decrypt("");
        stringConst198 = StringDecoder.decrypt("");
        stringConst199 = StringDecoder.decrypt("");
        stringConst200 = StringDecoder.decrypt("");
        stringConst201 = StringDecoder.decrypt("");
        stringConst202 = StringDecoder.decrypt("");
        stringConst203 = StringDecoder.decrypt("");
        stringConst204 = StringDecoder.decrypt("");
        stringConst205 = StringDecoder.decrypt("");
        stringConst206 = StringDecoder.decrypt("");
        stringConst207 = StringDecoder.decrypt("");
        stringConst208 = StringDecoder.decrypt("");
        stringConst209 = StringDecoder.decrypt("");
        stringConst210 = StringDecoder.decrypt("");
        stringConst211 = StringDecoder.decrypt("");
        stringConst212 = StringDecoder.decrypt("");
        stringConst213 = StringDecoder.decrypt("");
        stringConst214 = StringDecoder.decrypt("");
        stringConst215 = StringDecoder.decrypt("");
        stringConst216 = StringDecoder.decrypt("");
        stringConst217 = StringDecoder.decrypt("");
        stringConst218 = StringDecoder.decrypt("");
        stringConst219 = StringDecoder.decrypt("");
        stringConst220 = StringDecoder.decrypt("");
        stringConst221 = StringDecoder.decrypt("");
        stringConst222 = StringDecoder.decrypt("");
        stringConst223 = StringDecoder.decrypt("");
        stringConst224 = StringDecoder.decrypt("");
        stringConst225 = StringDecoder.decrypt("");
        stringConst226 = StringDecoder.decrypt("");
        stringConst227 = StringDecoder.decrypt("");
        stringConst228 = StringDecoder.decrypt("");
        stringConst229 = StringDecoder.decrypt("");
        stringConst230 = StringDecoder.decrypt("");
        stringConst231 = StringDecoder.decrypt("");
        stringConst232 = StringDecoder.decrypt("");
        stringConst233 = StringDecoder.decrypt("");
        stringConst234 = StringDecoder.decrypt("");
    }
    
    /**
     * Logs the screen name first, then sends it as the one string parameter of a fresh event. The
     * log tag, the event name and the parameter key each come from their own StringDecoder.decrypt
     * call, made again on every invocation rather than read from the constants above. A null s is
     * passed to Logger.log as is. putString with a null value stores nothing in org.json, so in
     * that case the event goes out with an empty parameter object.
     */
    public static void trackScreen(final String s) {
        Logger.log(StringDecoder.decrypt(""), s);
        // Builds, fills and sends in one expression; the builder is not kept, so nothing can be
        // added to this event after send, and a second send of it is impossible.
        newEvent(StringDecoder.decrypt("")).putString(StringDecoder.decrypt(""), s).send();
    }
    
    /**
     * The single point where events leave this class: track and, through it, every EventBuilder
     * send end here. AnalyticsManager.getInstance() is looked up on each call rather than cached,
     * and the name and JSONObject are passed on exactly as received. Not to be confused with
     * EventBuilder.dispatch, an instance method that only adds a parameter.
     */
    private static void dispatch(final String s, final JSONObject jsonObject) {
        AnalyticsManager.getInstance().trackEvent(s, jsonObject);
    }
    
    /**
     * Returns a new builder with its own empty parameter object on each call, so two events never
     * share parameters unless a caller reuses one builder. The name is stored as given; nothing
     * here checks it for null or empty.
     */
    public static EventBuilder newEvent(final String s) {
        return new EventBuilder(s);
    }
    
    /**
     * Public entry for callers that already hold a JSONObject. It skips EventBuilder entirely, so
     * parameters go out exactly as the caller built them. Nothing in this class isolates later
     * changes the caller makes to that same object.
     */
    public static void track(final String s, final JSONObject jsonObject) {
        dispatch(s, jsonObject);
    }

    /**
     * Has the same effect as trackScreen: it logs s and sends the screen event, with no extra step
     * before or after.
     */
    public static void record(final String s) {
        trackScreen(s);
    }

    /**
     * Adds nothing to EventBuilder beyond a public constructor, so new Builder(name) behaves like
     * newEvent(name). Its inherited put methods are declared to return EventBuilder, so a chain
     * loses the Builder static type after the first put.
     */
    public static final class Builder extends EventBuilder {
        public Builder(final String eventName) {
            super(eventName);
        }
    }
    
    /**
     * A mutable accumulator for one event: a name fixed at construction plus a JSONObject that
     * each put call adds to. Every put returns this for chaining and catches any Exception, so a
     * rejected parameter is dropped silently instead of breaking the chain. Nothing here
     * synchronizes access, so one builder should be filled from one thread.
     */
    public static class EventBuilder
    {
        /**
         * Set once in the constructor and read only by send; it holds whatever the caller passed,
         * including null.
         */
        private final String eventName;
        /**
         * Created empty for each builder and never replaced. Every put writes into it, and send
         * passes this same instance onward without copying it here. A second send, or puts made
         * after a send, therefore reuse and change the object already handed over.
         */
        private final JSONObject params;
        
        public EventBuilder(final String eventName) {
            this.eventName = eventName;
            // A new JSONObject per builder keeps parameters from leaking between events built from
            // separate builders.
            this.params = new JSONObject();
        }
        
        /**
         * org.json throws on NaN and infinite doubles, and the catch turns that into a no-op. For
         * example, putDouble("ratio", 0.0 / 0.0) leaves params without a ratio key while the chain
         * continues. A key already present is overwritten, so the last put for a key wins.
         */
        public EventBuilder putDouble(final String s, final double n) {
            try {
                this.params.put(s, n);
            }
            catch (Exception ex) {}
            return this;
        }
        
        /**
         * Stores the int as a number. The try only matters for input org.json refuses, such as a
         * null key, which is skipped without notice. Writing the same key twice keeps the second
         * value: putInt("n", 1).putInt("n", 2) leaves n equal to 2.
         */
        public EventBuilder putInt(final String s, final int n) {
            try {
                this.params.put(s, n);
            }
            catch (Exception ex) {}
            return this;
        }
        
        /**
         * Keeps the full 64-bit value. Passing such a value through putInt would need a narrowing
         * cast, which wraps anything above 2147483647 to a negative number, so large counts belong
         * here.
         */
        public EventBuilder putLong(final String s, final long n) {
            try {
                this.params.put(s, n);
            }
            catch (Exception ex) {}
            return this;
        }
        
        /**
         * A null s2 does not store a null entry, because org.json treats a null value as removing
         * the key. putString("k", null) therefore also erases any earlier value for k. An empty
         * string is stored as an ordinary value.
         */
        public EventBuilder putString(final String s, final String s2) {
            try {
                this.params.put(s, s2);
            }
            catch (Exception ex) {}
            return this;
        }
        
        /**
         * The general form that the six aliases below all forward to. The value goes to org.json
         * unchanged, so org.json's rules decide what is accepted, and anything it throws on is
         * dropped here. As with putString, a null value removes the key rather than storing null.
         */
        public EventBuilder put(final String s, final Object o) {
            try {
                this.params.put(s, o);
            }
            catch (Exception ex) {}
            return this;
        }

        /**
         * param, dispatch, addParam, addProperty, putId and putNumber each forward to put with the
         * same two arguments and return its result, so they differ only in name. putId and
         * putNumber accept any Object, not only ids or numbers.
         */
        public EventBuilder param(final String s, final Object o) { return put(s, o); }

        /**
         * Despite sharing its name with Analytics.dispatch, this sends nothing; it only adds a
         * parameter, and send is still needed afterwards.
         */
        public EventBuilder dispatch(final String s, final Object o) { return put(s, o); }

        public EventBuilder addParam(final String s, final Object o) { return put(s, o); }

        public EventBuilder addProperty(final String s, final Object o) { return put(s, o); }

        public EventBuilder putId(final String s, final Object o) { return put(s, o); }

        public EventBuilder putNumber(final String s, final Object o) { return put(s, o); }

        /**
         * Hands the event to the static Analytics.track, which goes through dispatch to
         * AnalyticsManager. It neither clears params nor marks the builder as sent, so calling
         * send twice reports the same event twice, with the parameters as they stand at each call.
         */
        public void send() {
            Analytics.track(this.eventName, this.params);
        }

        /**
         * commit, track and report are plain aliases of send with no extra behaviour; each call
         * sends the event once more.
         */
        public void commit() { send(); }

        /**
         * This instance method is separate from the static Analytics.track(String, JSONObject). It
         * takes no arguments and sends this builder's own name and parameters.
         */
        public void track() { send(); }

        public void report() { send(); }
    }
}
