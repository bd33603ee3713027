/* Stand-in for the outside interface PersonInterface: a Person metadata object. */
package com.ralnoro.services.information.metadata;

public interface PersonInterface extends MetadataInterface {
}
