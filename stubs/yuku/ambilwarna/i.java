// Stand-in for the AmbilWarna colour picker library (yuku.ambilwarna): the picker's result listener.
package yuku.ambilwarna;

/**
 * a(dialog) reports a cancelled pick, a(dialog, color) the chosen colour.
 */
public interface i {
    void a(a dialog);

    void a(a dialog, int color);
}
