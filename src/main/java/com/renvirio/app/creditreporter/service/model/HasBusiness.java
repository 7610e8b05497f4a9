/*
 * Lets different models be handled alike through the business they carry.
 */
package com.renvirio.app.creditreporter.service.model;

public interface HasBusiness {

    public BusinessInfo getBusiness();

}
