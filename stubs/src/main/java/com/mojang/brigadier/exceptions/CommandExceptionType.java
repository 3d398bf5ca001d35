// Stand-in for Brigadier's CommandExceptionType (stubs/): marks the kind of a syntax error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
