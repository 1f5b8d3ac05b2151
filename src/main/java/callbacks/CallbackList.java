package callbacks;
public class CallbackList<T> {}
