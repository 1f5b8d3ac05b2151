package coroutines;

public final class Dispatchers {
    public static final kotlinx.coroutines.scheduling.b_2 Default;

    static {
        kotlinx.coroutines.scheduling.c_2 scheduler = kotlinx.coroutines.scheduling.c_2.i;
        int unconfinedValue = UnconfinedDispatcher.value;
        // Read once, when this class initializes.
        Default = kotlinx.coroutines.scheduling.b_2.h;
    }
}
