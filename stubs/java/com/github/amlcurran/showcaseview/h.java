/*
 * Stand-in for the ShowcaseView fork's OnShowcaseEventListener, under the obfuscated names the app
 * calls: b() the showcase is hiding, c() it has hidden, d() it is shown.
 */
package com.github.amlcurran.showcaseview;

public interface h {
	void b();

	void c();

	void d();
}
