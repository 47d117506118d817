/*
 * Holds shared compile-time constants for the package: a run of String values, one boolean flag
 * and one int limit, all public, static and final. Because each is a primitive or String given a
 * literal initializer, the Java compiler inlines its value into every class that reads it.
 * Changing a value therefore takes effect only in classes that are recompiled against the new one.
 */
package com.biz.base.model;

/**
 * Declared final, so it cannot be subclassed. It has no instance state and is used only through
 * its static fields.
 */
public final class AppConstants {

    /**
     * The upper-case letter names, the lower-case letter names and the zero-suffixed names are
     * separate constants. Code that reads one cannot be switched to another by changing this file
     * alone.
     */
    public static final String textConstantUpperA = "";
    public static final String textConstantUpperB = "";
    public static final String textConstantUpperC = "";
    public static final String textConstantUpperD = "";
    public static final String textConstantUpperE = "";
    public static final String textConstantUpperF = "";
    public static final String textConstantUpperG = "";
    public static final String textConstantUpperH = "";
    public static final String textConstantUpperI = "";
    public static final String textConstantUpperJ = "";
    public static final String textConstantUpperK = "";
    public static final String textConstantUpperL = "";
    public static final String textConstantUpperM = "";
    public static final String textConstantUpperN = "";
    public static final String textConstantUpperO = "";
    public static final String textConstantUpperP = "";
    public static final String textConstantUpperQ = "";
    public static final String textConstantUpperR = "";
    public static final String textConstantUpperS = "";
    public static final String textConstantUpperT = "";
    public static final String textConstantUpperU = "";
    public static final String textConstantUpperV = "";
    public static final String textConstantUpperW = "";
    public static final String textConstantUpperX = "";
    public static final String textConstantUpperY = "";
    public static final String textConstantUpperZ = "";

    /**
     * A constant false boolean. A compiler may drop the body of an if statement guarded only by
     * this field, so flipping it needs a rebuild of every caller.
     */
    public static final boolean enabledFlag = false;

    public static final String textConstantA0 = "";
    public static final String textConstantLowerB = "";
    public static final String textConstantB0 = "";
    public static final String textConstantLowerC = "";
    public static final String textConstantC0 = "";
    public static final String textConstantLowerD = "";
    public static final String textConstantD0 = "";
    /**
     * An int compile-time constant, inlined at each use like the strings above.
     */
    public static final int limitValue = 2041;
    public static final String textConstantE0 = "";
    public static final String textConstantLowerF = "";
    public static final String textConstantLowerG = "";
    public static final String textConstantLowerH = "";
    public static final String textConstantLowerI = "";
    public static final String textConstantLowerJ = "";
    public static final String textConstantLowerK = "";
    public static final String textConstantLowerL = "";
    public static final String textConstantLowerM = "";
    public static final String textConstantLowerN = "";
    public static final String textConstantLowerO = "";
    public static final String textConstantLowerP = "";
    public static final String textConstantLowerQ = "";
    public static final String textConstantLowerR = "";
    public static final String textConstantLowerS = "";
    public static final String textConstantLowerT = "";
    public static final String textConstantLowerU = "";
    public static final String textConstantLowerV = "";
    public static final String textConstantLowerW = "";
    public static final String textConstantLowerX = "";
    public static final String textConstantLowerY = "";
    public static final String textConstantLowerZ = "";
}
