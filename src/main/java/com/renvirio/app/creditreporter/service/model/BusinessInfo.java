/*
 * Read-only view of a business's identifying and address strings; it extends Serializable, so
 * implementers can be Java-serialized.
 */
package com.renvirio.app.creditreporter.service.model;

import java.io.Serializable;

public interface BusinessInfo extends Serializable {

    public String getDuns();

    public String getName();

    public String getAddress();

    public String getCity();

    public String getState();

    public String getZip();

}
