package com.taobao.statistic.engine;

import com.taobao.statistic.base.BaseModule;
import com.taobao.statistic.engine.store.KeyValueStore;
import com.taobao.statistic.module.data.FlowMonitor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.usertrack.android.utils.IntUtils;
import org.usertrack.android.utils.NDKUtils;
import org.usertrack.android.utils.ShortUtils;
import org.usertrack.android.utils.StringUtils;
import org.usertrack.lib.codec.binary.text.TextCodec;

/**
 * 数据缓存类，维护内存缓存和持久化缓存
 */
public final class DataBuffer extends BaseModule {

    /**
     * 12 zero bytes written into the packet header
     */
    private static final byte[] PADDING = new byte[12];

    /**
     * memory buffer of length-prefixed records
     */
    private ByteArrayOutputStream memoryBuffer = new ByteArrayOutputStream(25 * 1024);

    /**
     * session data buffer, written ahead of the records
     */
    private ByteArrayOutputStream cacheBuffer = new ByteArrayOutputStream(2 * 1024);

    /**
     * 流量监控器
     */
	private FlowMonitor flowMonitor = new FlowMonitor(0.3d);

	/**
	 * compress Key
	 */
	private int compressKey = 0x6C1A;

	/**
	 * time of the last write into the stored buffer
	 */
	private long lastFlushTime = System.currentTimeMillis();

	/**
	 * whether the stored buffer has been recovered
	 */
	private boolean recoveredFlag = false;

	/**
	 * sequence number
	 */
	private int sequenceNumber = 0;

	/**
	 * packetCount
	 */
	private int packetCount = 0;

	/**
	 * <p> constructor </p>
	 * @param engine engine environment
	 */
	public DataBuffer(EngineContext engine) {
	    // The sequence number carries over from the previous run through the common store. It
	    // stays 0 when there is no store.
	    super(engine);
	    KeyValueStore commonStore = engine.getStoreManager().getCommonStore();
        if (commonStore != null) {
            this.sequenceNumber = commonStore.getInt("RPSeq");
        }
	}

	/**
     * <p> build report packet.</p>
     * <pre>
     * header:
     * 1. sequence number
     * 2. (2byte) compressed data length
     * 3. (2byte) uncompressed data length
     * 4. (2byte) packetCount
     * 5. (12byte) padding
     * data:
     * compressed (2byte cacheBuffer size, cacheBuffer, memoryBuffer)
     * </pre>
     * @param keepSequence true to leave the sequence number unchanged
     * @return byte[] packet, or null
     */
	private synchronized byte[] buildPacket(boolean keepSequence) {

        byte[] packetBytes = null;

        // Both sizes are cut to 16 bits because the header holds them in 2-byte fields.
        short cacheBufferSize = (short)cacheBuffer.size();
        short memoryBufferSize = (short)memoryBuffer.size();
        // A packet needs both session data and at least one record. Otherwise null is returned and
        // nothing is sent.
        boolean canExport = !(cacheBufferSize <= 0 || memoryBufferSize <= 0);
        if (canExport) {

            ByteArrayOutputStream buffer = null;
            try {

                buffer = new ByteArrayOutputStream();
                // The plain layout is the 2-byte session length, then the session bytes, then the
                // length-prefixed records.
                buffer.write(ShortUtils.toBytes(cacheBufferSize));
                buffer.write(cacheBuffer.toByteArray());
                buffer.write(memoryBuffer.toByteArray());

                // The 2 covers the session length prefix. For example, 100 session bytes and 300
                // record bytes give 402.
                short unCompressDataLength = (short)(cacheBufferSize + memoryBufferSize + 2);
                byte[]data = NDKUtils.Compress(buffer.toByteArray(), 0, unCompressDataLength, compressKey);

                if (data != null) {

                    buffer.reset();

                    TBSLogger.logInfo(2, "RPSeq", sequenceNumber);

                    // The header carries the number from before the increment. With keepSequence true
                    // the number is kept, so the next real upload reuses it.
                    byte[] sequenceBytes = IntUtils.toBytes(this.sequenceNumber);
                    if (!keepSequence) {
                        this.sequenceNumber++;
                    }

                    // Header order: sequence number, compressed length, plain length, record
                    // count, padding. The compressed body follows.
                    buffer.write(sequenceBytes);
                    buffer.write(ShortUtils.toBytes((short)data.length));
                    buffer.write(ShortUtils.toBytes(unCompressDataLength));
                    buffer.write(ShortUtils.toBytes((short)packetCount));
                    buffer.write(PADDING);
                    buffer.write(data);

                    packetBytes = buffer.toByteArray();
                }

            } catch (Exception e) {

            } finally {

                if (buffer != null) {
                    try {
                        buffer.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

        }

        return packetBytes;
    }

    /**
     * <p> build a packet and hand it to the network monitor </p>
     * @param failedCount failedCount
     * @return true if success, false otherwise.
     */
	private boolean flushXmlBuffer(int failedCount) {

	    boolean uploadOk = false;

		// This advances the sequence number but leaves memoryBuffer alone. Callers reset it only
		// when this returns true.
		byte[] data = buildPacket(false);

		if (data != null && data.length > 0) {

			// The packet is passed on only in its text-encoded form.
			String formData = TextCodec.encode(data);

			if (!StringUtils.isEmpty(formData)) {
			    engine.getNetworkMonitor().submit(failedCount, formData);
			    uploadOk = true;
			}

		}

		return uploadOk;

	}

    /**
     * <p> replace the session data buffer with the given data </p>
     * @param data byte[]
     * @return boolean true if success, false otherwise.
     */
	private synchronized boolean appendToBuffer(byte[] data) {

		boolean success = true;

		if (data != null && data.length > 0) {

		    // cacheBuffer holds one session's data at a time. Records written under the old
		    // session are uploaded with it before it is replaced.
		    if (cacheBuffer.size() > 0) {

			    if (memoryBuffer.size() > 0) {

					//step 1. commit pending records
					boolean flushed = flushXmlBuffer(5);

					//step 2. reset session buffer
					cacheBuffer.reset();

					//step 3.
					try {
						// If this write fails, cacheBuffer stays empty and buildPacket returns
						// null until the next session write.
						cacheBuffer.write(data);
					} catch (IOException e) {
						e.printStackTrace();
						this.engine.getEventReporter().commitException(e);
						success = false;
					}

					//step 4. reset record buffer, once its records have left; else they go with
					// the new session
					if (flushed) {
						memoryBuffer.reset();
					}

				} else {

					cacheBuffer.reset();

					try {
						cacheBuffer.write(data);
					} catch (IOException e) {
						e.printStackTrace();
                        this.engine.getEventReporter().commitException(e);
                        success = false;
					}
				}

			} else {

                try {
		            cacheBuffer.write(data);
				} catch (IOException e) {
					e.printStackTrace();
                    this.engine.getEventReporter().commitException(e);
                    success = false;
				}
			}

		} else {

			//not to append empty data
			success = false;
		}

		return success;

	}

	/**
	 * <p> recover from xml buffer. </p>
	 */
	private synchronized void recoverFromXml() {
		// This resubmits the stored packet left over from the previous run. Its bytes are decoded
		// and re-encoded before submitting.
		String mergeData = "";
		final KeyValueStore commonStore = this.engine.getStoreManager().getCommonStore();
        if (commonStore != null) {
            mergeData = commonStore.getString("TSBuffer");
        }
		if (!StringUtils.isEmpty(mergeData)) {
		    byte[] bytes = TextCodec.decode(mergeData);
			if (bytes != null && bytes.length > 0) {
                engine.getNetworkMonitor().submit(3, TextCodec.encode(bytes));
                TBSLogger.logInfo(2, "RecoverFromXMLBuffer", "Size:"+bytes.length);
			}
		}
	}

	/**
     * <p> public interface with engine Data Flush </p>
     * @param failedCount failedCount
     */
	public final synchronized void flush(int failedCount) {
        // Only the records are cleared after a successful submit. The session data is kept for the
        // following packets.
        if (flushXmlBuffer(failedCount)) {
            memoryBuffer.reset();
            TBSLogger.logInfo(2, "Flush","Success");
        }
	}

	/**
     * <p> public interface with engine Data Write </p>
     * @param data data buffer
     */
	final synchronized void write(final byte[] data) {

		if (data != null && data.length > 0) {

			// The record length is written as a 2-byte prefix, so the length is held in a short.
			final short BLOCK_SIZE = (short)data.length;

			// The monitor sees the buffer size this record would bring it to, before the record is
			// appended.
			flowMonitor.record(BLOCK_SIZE + 4 + memoryBuffer.size());
			boolean flowMaxLimit = flowMonitor.isThresholdReached();

			if (flowMaxLimit) {
			    // At the threshold the pending records are uploaded first and the new record
			    // starts a fresh buffer. The stored copy is dropped because its records were just
			    // sent. If submitting fails, the records stay and the new one is added to them.
			    if (flushXmlBuffer(5)) {
			        memoryBuffer.reset();
                    final KeyValueStore commonStore = this.engine.getStoreManager().getCommonStore();
                    if (commonStore != null) {
                        //reset stored buffer
                        commonStore.remove("TSBuffer");
                        //flush
                        commonStore.commit();
                    }
                    engine.getDataListener().onDispatchFlush();
                }
			}

			byte[] blockSize = ShortUtils.toBytes(BLOCK_SIZE);

			// packetCount counts the records in memoryBuffer, so it restarts whenever the buffer
			// is empty.
			if (memoryBuffer.size() == 0) {
			    packetCount = 0;
			}

		    memoryBuffer.write(blockSize, 0, 2);
		    memoryBuffer.write(data, 0, data.length);

		    packetCount++;

            // Recovery runs once per instance, and only after the engine is running.
            if (engine.isRunning()) {
                if (!recoveredFlag) {
                    recoverFromXml();
                    recoveredFlag = true;
                }
            }

            // build mergeData
            final int MAX_HOLD_TIME = 10000; // 10s
            // With network the stored copy is refreshed on every write; without it, at most once
            // per 10 s. buildPacket(true) keeps the sequence number the next upload will use.
            boolean networkAvailable = this.engine.getConfig().isNetworkAvailable();
            boolean staleData = System.currentTimeMillis() - lastFlushTime > MAX_HOLD_TIME;
            boolean writeData = networkAvailable || staleData;
            if (writeData) {
                byte[] bytes = this.buildPacket(true);
                if (bytes != null && bytes.length > 0) {
                    String mergeData = TextCodec.encode(bytes);
                    if (!StringUtils.isEmpty(mergeData)) {
                        KeyValueStore commonStore = this.engine.getStoreManager().getCommonStore();
                        if (commonStore != null) {
                            commonStore.putString("TSBuffer", mergeData);
                            commonStore.commit();
                        }
                        TBSLogger.logInfo(2, "WriteBuffer", String.format("Write Memory Buffer Into XML Buffer(%d:%d)", bytes.length, cacheBuffer.size() + memoryBuffer.size()));
                    }
                }
                // The time is updated even when no packet could be built.
                lastFlushTime = System.currentTimeMillis();
            }
		}
	}

	public final void lowerThreshold() {
	    // This replaces the monitor, discarding its recorded flow, and lowers the threshold from
	    // 0.3 to 0.1.
	    flowMonitor = new FlowMonitor(0.1d);
	}


	/**
	 * 持久化最近序列号
	 */
	public final synchronized void saveSequence() {
        // A zero sequence number is not stored. Removing TSBuffer here means the next start has
        // nothing to recover.
        if (this.sequenceNumber != 0) {
            final KeyValueStore commonStore = this.engine.getStoreManager().getCommonStore();
            if (commonStore != null) {
                //reset
                commonStore.remove("TSBuffer");
                commonStore.putInt("RPSeq", this.sequenceNumber);
                //flush
                commonStore.commit();
            }
        }
    }

	/**
     * <p> public interface with engine Session Write </p>
     */
    final synchronized void writeSession() {

        // Session data is written only once the config is ready, and it is encoded as UTF-8.
        boolean isConfigReady = this.engine.getConfig().isReady();
        if (isConfigReady) {

            String unpackData = this.engine.getPageTracker().buildReport();
            if (!StringUtils.isEmpty(unpackData)) {

                TBSLogger.logInfo(1, "SessionData", unpackData);
                try {
                    appendToBuffer(unpackData.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
