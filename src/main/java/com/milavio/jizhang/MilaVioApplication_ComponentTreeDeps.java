/*
 * Declares an empty final class that has no declared fields, methods or constructors.
 */
package com.milavio.jizhang;

public final class MilaVioApplication_ComponentTreeDeps {
}
