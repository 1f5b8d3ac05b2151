package tabs;

/**
 * What SlidingTabLayout.setSlidingTabScrolledListener takes; the layout keeps no such listener.
 */
public interface SlidingTabScrolledListener {
}
