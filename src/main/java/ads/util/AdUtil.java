/*
 * Groups three sets of static helpers: an instant-app check cached per application context, a
 * parser that walks SEI messages in a buffer and forwards caption bytes to sample outputs, and a
 * factory for app-open ad loaders gated by flags and settings. On the SEI path, handleSeiMessages
 * reads each type and size with readSeiValue and hands matching payloads to parseCcPayload. Every
 * step moves the shared buffer's position, so the caller's buffer is consumed. The instant-app
 * cache lives in two static fields that isInstantApp2 reads and writes under the class lock.
 */
package ads.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.internal.util.f_2;
import com.google.android.gms.internal.ads.g4_2;
import com.google.android.gms.internal.ads.k4_2;
import com.google.android.gms.internal.ads.l4_2;
import com.google.android.gms.internal.ads.x4_2;
import com.google.android.gms.internal.ads.y4_2;

import transition.EventListenerHolder;

import platform.DataResolver;

import ads.AdClient;
import ads.AdEventListener;
import ads.AdExecutors;
import ads.AdLoadParams;
import ads.AdLoader;
import ads.AdLoaderConfig;
import ads.AdLoaderFactory;
import ads.AdRequestComponent;
import ads.AppSettings;
import ads.ComponentLoader;
import ads.Flags;
import ads.LoadedAd;
import ads.ParsableBuffer;
import ads.SampleOutput;

import services.AdServices;

public class AdUtil {

    /**
     * Application context that the cached answer belongs to; a different application context
     * forces a fresh check.
     */
    public static Context appContext;
    /**
     * Cached instant-app answer; null means nothing has been computed yet.
     */
    public static Boolean instantAppCache;

    /**
     * Returns the cached answer when the stored application context is the same object as this
     * one; otherwise it recomputes. On Android O and later it asks the PackageManager. On earlier
     * versions it reports true only if the instant-apps runtime class loads through the given
     * context's class loader.
     */
    public static synchronized boolean isInstantApp2(Context context) {
        Context applicationContext = context.getApplicationContext();
        Context context2 = appContext;
        if (context2 != null) {
            Boolean bool = instantAppCache;
            if (bool != null && context2 == applicationContext) {
                return bool.booleanValue();
            }
        }
        // Cleared first, so an exception below leaves a null cache, and the next call recomputes
        // instead of reusing an answer paired with the old context.
        instantAppCache = null;
        if (DataResolver.isAtLeastO()) {
            instantAppCache = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
        } else {
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                instantAppCache = Boolean.valueOf(true);
            } catch (ClassNotFoundException unused) {
                instantAppCache = Boolean.valueOf(false);
            }
        }
        // Stored only after a value is set, so the check above always sees a matching pair.
        appContext = applicationContext;
        return instantAppCache.booleanValue();
    }

    /**
     * Walks SEI messages until at most one byte remains. Each message is a type and a size, both
     * read by readSeiValue, followed by the payload. nextPosition marks the payload's end, so each
     * branch resumes at the next message however much of the payload was read.
     */
    public static void handleSeiMessages(long presentationTimeUs, ParsableBuffer seiBuffer, SampleOutput[] outputs) {
        while (seiBuffer.bytesLeft() > 1) {
            int payloadType = readSeiValue(seiBuffer);
            int payloadSize = readSeiValue(seiBuffer);
            int nextPosition = seiBuffer.getPosition() + payloadSize;
            // A size of -1 means the buffer ran out in the middle of a value, and a size larger
            // than the bytes left cannot be read. In either case the position jumps to the limit,
            // which ends the loop.
            if (payloadSize == -1 || payloadSize > seiBuffer.bytesLeft()) {
                Log.w("CeaUtil", "Skipping remainder of malformed SEI NAL unit.");
                nextPosition = seiBuffer.limit();
                seiBuffer.setPosition(nextPosition);
            } else if (payloadType != 4 || payloadSize < 8) {
                seiBuffer.setPosition(nextPosition);
            } else {
                // Reads the header fields in order: one byte, two bytes, a four-byte identifier
                // only for provider 49, another byte, and one skipped byte only for provider 47.
                // Either provider thus leaves the position at the payload data.
                int countryCode = seiBuffer.readUnsignedByte();
                int providerCode = seiBuffer.readUnsignedShort();
                int userIdentifier = 0;
                if (providerCode == 49) {
                    userIdentifier = seiBuffer.readInt();
                }
                int cc4 = seiBuffer.readUnsignedByte();
                if (providerCode == 47) {
                    seiBuffer.skipBytes(1);
                }
                // Data is forwarded only when every header value matches the fixed expected one;
                // for provider 49 the identifier must match as well.
                boolean processFrame = countryCode == 181 && (providerCode == 49 || providerCode == 47) && cc4 == 3;
                if (providerCode == 49) {
                    processFrame &= userIdentifier == 1195456820;
                }
                if (processFrame) {
                    parseCcPayload(presentationTimeUs, seiBuffer, outputs);
                }
                seiBuffer.setPosition(nextPosition);
            }
        }
    }

    /**
     * Reads a flag byte. When bit 64 is set, it skips one byte and treats the low five bits as a
     * count of three-byte entries: flag 69 gives a count of 5 and a length of 15. Each output is
     * rewound to the same start, so every output receives the same bytes.
     */
    public static void parseCcPayload(long presentationTimeUs, ParsableBuffer buffer, SampleOutput[] outputs) {
        int flag = buffer.readUnsignedByte();
        if ((flag & 64) != 0) {
            buffer.skipBytes(1);
            int length = (flag & 31) * 3;
            int start = buffer.getPosition();
            for (SampleOutput output : outputs) {
                buffer.setPosition(start);
                output.sampleData(buffer, length);
                // Metadata is skipped when the time equals Long.MIN_VALUE + 1; the sample data is
                // still written.
                if (presentationTimeUs != -9223372036854775807L) {
                    output.sampleMetadata(presentationTimeUs, 1, length, 0, null);
                }
            }
        }
    }

    /**
     * Decodes a value stored as a run of 255 bytes followed by one smaller byte, summing all of
     * them: the bytes 255, 255, 16 give 526. Returns -1 if the buffer ends before that final byte.
     */
    public static int readSeiValue(ParsableBuffer buffer) {
        int b;
        int i = 0;
        do {
            if (buffer.bytesLeft() == 0) {
                return -1;
            }
            b = buffer.readUnsignedByte();
            i += b;
        } while (b == 255);
        return i;
    }

    /**
     * Builds an app-open loader. Settings come from the holder's object either by a plain method
     * call or by a field read inside a block synchronized on that object's lock; the
     * settingsWithoutLock flag picks which.
     */
    public static <AppOpenAdRequestComponent extends AdRequestComponent<AppOpenAd>, AppOpenAd extends LoadedAd> AdLoader<AppOpenAdRequestComponent, AppOpenAd> createAppOpenAdLoader(Context context, AdLoadParams params, AdLoaderFactory loaderBuilder) {
        AdClient instance = AdClient.instance;
        AppSettings settings;
        if (instance.flags.get(Flags.settingsWithoutLock).booleanValue()) {
            settings = ((f_2) AdServices.instance.utilHolder.get()).q();
        } else {
            f_2 util = (f_2) AdServices.instance.utilHolder.get();
            synchronized (util.a) {
                settings = util.l;
            }
        }
        // Missing settings count as disabled.
        boolean appOpenEnabled = settings != null && settings.appOpenEnabled;
        // The full loader chain is built only when the limit flag is above zero and either the
        // setting is not required or it is enabled; otherwise a bare k4_2 is returned.
        if (instance.flags.get(Flags.appOpenLoaderLimit).intValue() > 0) {
            if (!instance.flags.get(Flags.appOpenNeedsSetting).booleanValue() || appOpenEnabled) {
                AdEventListener listener = new AdEventListener<>();
                // A fresh listener, wrapped in a holder, goes to the factory, whose config
                // supplies the component and factory used by the chain below.
                AdLoaderConfig config = loaderBuilder.create(y4_2.AppOpen, context, params, new EventListenerHolder(listener));
                return new g4_2<>(new l4_2<>(new k4_2<>()), new ComponentLoader<>(config.component, AdExecutors.defaultExecutor), config.factory, ((x4_2) config.component).b.p, AdExecutors.defaultExecutor);
            }
        }
        return new k4_2<>();
    }
}
