// Stand-in for the host's text renderer; class_332 records text without measuring it.
package net.minecraft;

public class class_327 {
}
