// Replacement for com.morecubic.port1201: a capability looked up by item stack, written from its callers.
package com.morecubic.port1201;

public final class ItemCapability<T, C> {
}
