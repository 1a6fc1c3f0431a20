/* Stand-in for the native libraries libmini.so and libbluepin.so, which are not part of this
 * source: it holds nothing, so that System.loadLibrary finds a library under Robolectric. */
int native_stub_loaded = 1;
