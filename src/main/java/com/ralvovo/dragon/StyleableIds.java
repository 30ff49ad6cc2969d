/*
 * Holds fixed tables of integer ids, one public array per widget kind, and has no behaviour of its
 * own.
 */
package com.ralvovo.dragon;

public final class StyleableIds {

    /**
     * Within each array the values rise by one, and each array continues where the previous one
     * stopped, apart from gaps such as the two values skipped before gaugeAttrs.
     */
    public static final int[] pageAttrs = { 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994,
            2130771995, 2130771996, 2130771997 };

    public static final int[] buttonAttrs = { 2130771998, 2130771999, 2130772000, 2130772001 };

    /**
     * Empty arrays keep a name for a widget kind with no entries; reading any index from them
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] spinnerAttrs = {};

    public static final int[] listAttrs = {};

    public static final int[] gaugeAttrs = { 2130772004, 2130772005, 2130772006 };

    public static final int[] progressAttrs = { 2130772007 };

    public static final int[] chipAttrs = {};

    /**
     * The leading value lies outside the ascending run and also opens panelAttrs, so both arrays
     * share that first entry.
     */
    public static final int[] pagerAttrs = { 16843033, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017,
            2130772018, 2130772019, 2130772020, 2130772021, 2130772022 };

    /**
     * Its first four values sit below the run that follows and ascend among themselves.
     */
    public static final int[] panelAttrs = { 16843033, 16843173, 16843840, 16843848, 2130772023, 2130772024,
            2130772025 };

    public static final int[] tabAttrs = { 2130772026 };

    /**
     * Thirteen entries forming the contiguous block 2130772027 through 2130772039.
     */
    public static final int[] dialogAttrs = { 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032,
            2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039 };

    public static final int[] menuAttrs = { 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045,
            2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053 };

    public static final int[] gridAttrs = { 2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059,
            2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066, 2130772067,
            2130772068, 2130772069 };

    public static final int[] ratingAttrs = { 2130772070 };

    public static final int[] toolbarAttrs = { 2130772071, 2130772072, 2130772073, 2130772074, 2130772075, 2130772076,
            2130772077, 2130772078, 2130772079, 2130772080, 2130772081, 2130772082, 2130772083, 2130772084,
            2130772085, 2130772086, 2130772087, 2130772088, 2130772089 };

    public static final int[] sliderAttrs = { 2130772090 };

    public static final int[] seekAttrs = { 2130772091, 2130772092, 2130772093, 2130772094, 2130772095, 2130772096,
            2130772097, 2130772098 };

    public static final int[] switchAttrs = { 2130772099, 2130772100, 2130772101, 2130772102, 2130772103 };

    public static final int[] stepperAttrs = { 2130772104, 2130772105, 2130772106, 2130772107 };

    public static final int[] tagAttrs = { 2130772108, 2130772109, 2130772110, 2130772111, 2130772112, 2130772113,
            2130772114, 2130772115, 2130772116, 2130772117, 2130772118 };

    public static final int[] textAttrs = { 2130772119, 2130772120 };

    /**
     * frameAttrs is empty, and the run then jumps from 2130772120 to 2130772129 at cardAttrs.
     */
    public static final int[] frameAttrs = {};

    public static final int[] cardAttrs = { 2130772129, 2130772130 };

    public static final int[] badgeAttrs = { 2130772131 };

    public static final int[] chartAttrs = { 2130772132 };
}
