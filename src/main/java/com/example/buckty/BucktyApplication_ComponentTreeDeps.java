/*
 * Empty marker type naming the Hilt component tree of the application.
 */
package com.example.buckty;

public final class BucktyApplication_ComponentTreeDeps {
}
