// Stand-in for Fabric API's PacketSender: only the type (no networking here).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
