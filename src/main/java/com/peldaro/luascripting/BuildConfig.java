package com.peldaro.luascripting;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
