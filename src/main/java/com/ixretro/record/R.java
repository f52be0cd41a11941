package com.ixretro.record;

public final class R {
}
