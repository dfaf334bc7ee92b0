/*
 * Final class with no members, so it declares nothing to share.
 */
package com.ixlaria.eightbiticon;

public final class Constants {
}
