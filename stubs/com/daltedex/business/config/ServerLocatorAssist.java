// Stand-in for the vendor business SDK "bbase" helper handed to the server locator; carries nothing here.
package com.daltedex.business.config;

public class ServerLocatorAssist {
}
