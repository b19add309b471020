/*
 * Detects which of three vendor sensor types a Samsung device offers and, on 32-bit runtimes,
 * loads the matching native libraries. initialize must run first: it obtains the SensorManager,
 * rejects non-Samsung devices and stores the context. It then probes once through probeSensors and
 * marks the object initialized only if probing ran and at least one type exists. isSupported then
 * answers per type from the probe flags, and ResourceCopier extracts each bundled library from the
 * classpath into the cache directory before System.load.
 */
package sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.SsdkVendorCheck;

public class SensorExtension {	
	public Context context;
	public SensorManager sensorManager;

	public boolean initialized;
	/**
	 * Set once probeSensors has run, so later probes return without querying the manager again.
	 */
	public boolean checked;
	/**
	 * hasType1, hasType2 and hasType3 record whether getDefaultSensor found types 65565, 65571 and
	 * 65572 respectively; isSupported reports them for types 1, 2 and 3.
	 */
	public boolean hasType1;
	public boolean hasType2;
	public boolean hasType3;
	
	public SensorExtension()
	{
		this.initialized = false;
		this.checked = false;
		this.hasType1 = false;
		this.hasType2 = false;
		this.hasType3 = false;
	}
	
	public final void probeSensors() {
		// Getting Maxim UV Sensor
		if (this.context == null || this.sensorManager == null) {
            // Thrown when initialize has not yet stored both fields; initialize catches it and
            // leaves checked false.
            throw new NullPointerException( "SensorExtension : Context is null." );
        }

        if (!this.checked) {
        	// 65565, 65571 and 65572 are vendor specific sensor types
        	Sensor sensor1 = this.sensorManager.getDefaultSensor( 65565 );
        	if ( sensor1 != null ) {
        		this.hasType1 = true;
        		
        		String vendor = sensor1.getVendor();
        		vendor.toLowerCase().contains("Maxim".toLowerCase());
        	}

        	Sensor sensor2 = this.sensorManager.getDefaultSensor( 65571 );
        	Sensor sensor3 = this.sensorManager.getDefaultSensor( 65572 );
        	
        	if ( sensor2 != null ) {
        		this.hasType2 = true;
        	}
        	if ( sensor3 != null ) {
        		this.hasType3 = true;
        	}
        	
        	this.checked = true;
        }
	}
	
	public void initialize( Context context ) throws SsdkUnsupportedException {
		
		// A second call after a successful initialize is rejected; a call that threw earlier
		// leaves initialized false and can be retried.
		if ( this.initialized ) {
            throw new IllegalStateException( "SensorExtension : Already initialized." );
        }

        if ( context == null ) {
            throw new IllegalArgumentException( "SensorExtension : Context is null." );
        }
        
		// Set Sensor Manager
        try {
        	// The string is the value of Context.SENSOR_SERVICE; the manager is stored before the
        	// vendor check, so a rejected device still keeps it while context stays null.
        	this.sensorManager = ( ( SensorManager ) context.getSystemService( "sensor" ) );
        } catch ( IllegalStateException e ) {
            throw new IllegalArgumentException( "SensorExtension : passed context is Invalid." );
        }
        
        if ( !SsdkVendorCheck.isSamsungDevice() ) {
            throw new SsdkUnsupportedException( String.valueOf( Build.BRAND ) + " is not supported.", 0 );
        }
        
        this.initialized = false;
        this.context = context;
        
        // Probe sensors
        try {
        	// If getSystemService returned null, probeSensors throws here; the exception is
        	// printed and swallowed rather than propagated.
        	this.probeSensors();
        } catch(NullPointerException e){
        	e.printStackTrace();
        }
        
        // isSupported below throws unless initialized is true. If probing failed, checked stays
        // false and those calls throw IllegalStateException rather than SsdkUnsupportedException.
        if ( this.checked ) {
        	this.initialized = true;
        }
        
        // Require at least one supported sensor type
        if ( !( this.isSupported( 1 ) || this.isSupported( 2 ) || this.isSupported( 3 ) ) ){
        	this.initialized = false;
            throw new SsdkUnsupportedException( "SensorExtension : This Device is not supported.", 1 );
        } else {
        	this.initialized = true;
        }
        
		// Load native library for 32bit only.
		if (!System.getProperty("os.arch").contains("64")) {
            // libuv copy
            String libUVName = this.context.getCacheDir().getAbsolutePath() + "/libuv.so";
            // Extraction only happens when the file is missing, so an existing cache file is
            // reused as is; a failed copy is only printed, and System.load then throws
            // UnsatisfiedLinkError if the file never appeared.
            if (!new File( libUVName ).exists()) {
                try {
                    ResourceCopier.copyResource( "/native-lib/libuv.a", libUVName );
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
			System.load( libUVName );

            // JNI library copy
            String libName = this.context.getCacheDir().getAbsolutePath() + "/libMxmUVSensor-jni.so";
            if (!new File( libName ).exists()) {
                try {
                    ResourceCopier.copyResource( "/native-lib/libMxmUVSensor-jni.a", libName );
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            System.load( libName );
		}
	}
	
	public boolean isSupported( int type ) {
		// Callable only after a successful initialize; it throws otherwise, including from inside
		// initialize when probing failed.
		if ( !this.initialized ) {
            throw new IllegalStateException( "SensorExtension : initialize() should be called." );
        }

        if ( this.context == null ) {
            throw new IllegalStateException( "SensorExtension : initialize() is not called." );
        }

        // Check argument values
        if ( ( type < 1 ) || ( type > 3 ) ) {
            throw new IllegalArgumentException( "SensorExtension : Type value is wrong." );
        }

        switch ( type ) {
        case 1:
            return this.hasType1;
        case 2:
            return this.hasType2;
        case 3:
            return this.hasType3;
        }

        return false;
    }
	
	
	public static class ResourceCopier
	{
	    /**
	     * Copies a classpath resource to a file in 1 KB chunks, truncating any existing
	     * destination. The leading slash makes the source path absolute on the classpath, and a
	     * missing resource throws FileNotFoundException before the destination is opened.
	     */
	    public static void copyResource(String source, String destination) throws IOException
	    {
	        byte[] buffer = new byte[1024];
	        int read;

	        InputStream in = ResourceCopier.class.getResourceAsStream(source);
	        if(in == null)
	        {
	            throw new FileNotFoundException("SensorExtension : not found in Java libs.");
	        }

	        OutputStream out = null;
	        try
	        {
	            out = new FileOutputStream(destination);
	            while ((read = in.read(buffer)) != -1)
	            {
	                out.write(buffer, 0, read);
	            }
	        }
	        finally
	        {
	            // Nested finally blocks close the output first and still close the input if
	            // closing the output throws.
	            try
	            {
	                if (out != null)
	                {
	                    out.close();
	                }
	            }
	            finally
	            {
	                in.close();
	            }
	        }
	    }
    }
	
}
