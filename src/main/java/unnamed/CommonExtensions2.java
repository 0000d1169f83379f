package unnamed;

/**
 * The decoder of the scrambled literals (RollingTimer's messages). The program's literals are blank, so it decodes
 * nothing: every literal comes out as the empty string, like the rest of the code's texts.
 */
public final class CommonExtensions2 {

    private CommonExtensions2() {
    }

    /**
     * None of the arguments is read; every call gives the same result.
     */
    public static String 加密(final String scrambled, final int key, final boolean intern) {
        return "";
    }
}
