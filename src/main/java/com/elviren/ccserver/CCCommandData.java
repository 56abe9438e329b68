package com.elviren.ccserver;

import org.quickserver.net.server.ClientData;

/**
 * This is just a dummy class.
 */
public class CCCommandData implements ClientData {

}
