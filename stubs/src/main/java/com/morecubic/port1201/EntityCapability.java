// Replacement for com.morecubic.port1201: a capability looked up by entity, written from its callers.
package com.morecubic.port1201;

public final class EntityCapability<T, C> {
}
