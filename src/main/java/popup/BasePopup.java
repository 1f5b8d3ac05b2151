package popup;
public abstract class BasePopup {}
