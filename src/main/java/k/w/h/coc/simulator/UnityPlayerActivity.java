/*
 * Subclass of UnityPlayerNativeActivity with no members of its own.
 */
package k.w.h.coc.simulator;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
