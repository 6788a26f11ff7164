package app.collect;

public final class LoaderInit {
    public static final int ZERO;

    static {
        // ZERO is set in the static block, so reading it runs this initialiser.
        ZERO = 0;
        // Touches the class loader while the class is initialised.
        LoaderInit.class.getClassLoader();
    }
}
