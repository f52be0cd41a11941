/*
 * Immutable pair of a display name and an address for one composed recipient; RecipientSpan reads
 * both when a chip is built.
 */
package com.lorvilix.fdmail.mailcompose;

/**
 * Class to hold information about a composed recipient
 */
public final class Recipient {
    
	private String name;
    
    private String address;

	public Recipient(String name, String address) {
        this.name = name;
        this.address = address;
	}
    
    public final String getName() {
        return name;
    }   

    public final String getAddress() {
        return address;
    }
  
}
