// Stand-in for the Google AdMob SDK's Ad: the type an AdListener is told about. Nothing calls a
// member through it, so it has none.
package com.google.ads;

public interface Ad {
}
