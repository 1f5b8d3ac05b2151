/*
 * Abstract settings fragment base that adds nothing beyond CoroutineFragment and CoroutineOwner.
 */
package app.ui.base;

import coroutines.CoroutineFragment;
import coroutines.CoroutineOwner;

public abstract class BaseSettingsFragment extends CoroutineFragment implements CoroutineOwner {
}
