package com.selnetor.android.sales;

import android.app.TabActivity;
import android.util.Xml;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/** Stand-ins for what the device does and Robolectric does not, for the sales screens. */
public final class DeviceShadows {

	private DeviceShadows() {
	}

	/**
	 * android.util.Xml.parse: the device's expat parser is native and cannot load under Robolectric;
	 * this is the JDK's SAX parser, namespace-aware like the device's (DeviceSaxParserFactory).
	 */
	@Implements(Xml.class)
	public static class DeviceXml {
		@Implementation
		protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler)
				throws IOException, SAXException {
			try {
				XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
				reader.setContentHandler(handler);
				InputSource source = new InputSource(in);
				source.setEncoding(encoding.name().replace('_', '-'));
				reader.parse(source);
			} catch (ParserConfigurationException e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * TabActivity.getTabHost: on the device it sets the tab host as the activity's content, which
	 * sets up the window (with the title the activity asked for); Robolectric's shadow leaves the
	 * window unset. Tabs are recorded by Robolectric's TabHost, whose specs give each tab's intent.
	 */
	@Implements(TabActivity.class)
	public static class DeviceTabActivity extends ShadowTabActivity {
		@RealObject
		private TabActivity activity;

		@Implementation
		@Override
		protected TabHost getTabHost() {
			activity.getWindow().getDecorView();
			return super.getTabHost();
		}
	}
}
