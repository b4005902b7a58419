package com.sollelix.android.placeholder;

/**
 * 占位用的空类
 */

public final class Placeholder {
}
