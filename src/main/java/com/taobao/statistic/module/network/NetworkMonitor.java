/*
 * Keeps an in-memory queue of upload packets. submit adds at the tail and poll takes from the
 * head. retry puts a failed packet back at the head, so it goes again before newer ones until its
 * tries run out. Every method holds the monitor's lock.
 */
package com.taobao.statistic.module.network;

import com.taobao.statistic.engine.TrackerManager;

import java.util.LinkedList;

/**
 * Holds the packets waiting for upload, each with the number of tries it has left.
 */
public final class NetworkMonitor {

    /**
     * One packet in its text form and the tries it has left.
     */
    public static final class Packet {
        public final String data;
        public int triesLeft;

        Packet(int triesLeft, String data) {
            this.triesLeft = triesLeft;
            this.data = data;
        }
    }

    /**
     * Guarded by this object's lock; only the synchronized methods touch it.
     */
    private final LinkedList<Packet> pending = new LinkedList<Packet>();

    /**
     * @param storeManager the engine's stores; the packets wait in memory only, as DataBuffer
     *                     keeps the stored copy of the records
     */
    public NetworkMonitor(TrackerManager storeManager) {
    }

    /**
     * The first argument becomes the packet's tries left; the text is kept as given.
     */
    public synchronized void submit(int failedCount, String formData) {
        pending.add(new Packet(failedCount, formData));
    }

    /**
     * @return the oldest waiting packet, taken off the list, or null
     */
    public synchronized Packet poll() {
        return pending.poll();
    }

    /**
     * Puts back a packet that failed, while it has tries left.
     */
    public synchronized void retry(Packet packet) {
        // The count is decremented first. A packet submitted with 3 tries is put back after its
        // first and second failures and dropped after the third. One submitted with 1 or fewer is
        // dropped on its first failure.
        if (--packet.triesLeft > 0) {
            pending.addFirst(packet);
        }
    }

    public synchronized int size() {
        return pending.size();
    }
}
