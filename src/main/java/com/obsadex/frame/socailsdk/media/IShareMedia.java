/*
 * This is a marker interface with no methods, used as a common type for media.
 */
package com.obsadex.frame.socailsdk.media;

public interface IShareMedia {
}
