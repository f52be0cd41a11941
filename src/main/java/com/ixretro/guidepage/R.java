package com.ixretro.guidepage;

public final class R {
}
