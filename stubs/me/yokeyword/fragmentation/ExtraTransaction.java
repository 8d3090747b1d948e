// Stand-in for Fragmentation (not served by any registry): returned by extraTransaction(); the app calls none of its transaction methods.
package me.yokeyword.fragmentation;

public class ExtraTransaction {
}
