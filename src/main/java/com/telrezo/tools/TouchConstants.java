package com.telrezo.tools;

/**
 * Final class that declares no members: no fields and no methods.
 */
public final class TouchConstants {
}
