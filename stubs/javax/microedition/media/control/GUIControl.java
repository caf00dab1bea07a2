/*
 * Stand-in for the phone's Mobile Media API (JSR-135), which no served package has: only the
 * members that the MIDlet uses.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface GUIControl extends Control
{
  int USE_GUI_PRIMITIVE = 0;

  Object initDisplayMode(int mode, Object arg);
}
