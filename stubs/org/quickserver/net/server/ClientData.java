/*
 * Stand-in for QuickServer's org.quickserver.net.server.ClientData (QuickServer 1.4.x is not
 * served by any registry): the marker interface of per-client data objects.
 */
package org.quickserver.net.server;

public interface ClientData {
}
