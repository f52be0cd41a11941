package com.lorvilix;

public final class R {
}
