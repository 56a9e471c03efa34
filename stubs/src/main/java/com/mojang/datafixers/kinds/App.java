// Stand-in for Mojang DataFixerUpper's App (not available here).
package com.mojang.datafixers.kinds;

public interface App<F, A> {}
