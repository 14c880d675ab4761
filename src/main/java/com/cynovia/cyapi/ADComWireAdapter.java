package com.cynovia.cyapi;

/**
 * The wired (audio jack) console adapter. The app drives every console over Bluetooth; a wired
 * adapter is only ever handed over, never used.
 */
public class ADComWireAdapter {
}
