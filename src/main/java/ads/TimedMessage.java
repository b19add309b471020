/*
 * Message type with a timestamp, a name and a byte payload, whose generic message machinery is
 * driven through one dispatch method and a registered shared default instance.
 */
package ads;

public final class TimedMessage extends LiteMessage<TimedMessage, MessageBuilder> implements MessageView {
    private static final TimedMessage DEFAULT_INSTANCE;
    private int bitField0;
    private long timestamp;
    private String name;
    private ByteData payload;

    /**
     * Name and payload start empty rather than null, so readers never see null for these fields.
     */
    public TimedMessage() {
        this.name = "";
        this.payload = ByteData.EMPTY;
    }

    /**
     * Dispatches on method minus one: 1 gives byte 1, 3 a schema over the default instance, 4 a
     * fresh message, 5 a builder and 6 the default instance, while 2 and any other value give
     * null.
     */
    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] fields = new Object[]{"", "", "", ""};
                TimedMessage timedMessage = DEFAULT_INSTANCE;
                return new MessageSchema(timedMessage, "", fields);
            case 3:
                return new TimedMessage();
            case 4:
                return new MessageBuilder(1);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static TimedMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static TimedMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE = new TimedMessage();
        LiteMessage.registerDefaultInstance(TimedMessage.class, DEFAULT_INSTANCE);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Presence is bit 0 of the bit field, separate from the value, so a zero timestamp can still
     * count as set.
     */
    public final boolean hasTimestamp() {
        return (this.bitField0 & 1) != 0;
    }

}
