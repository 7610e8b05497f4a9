package com.renvirio.app.creditreporter.service.model;

/**
 * A business search hit. The search answers the same business record as the details call, so a
 * hit is a BusinessDetails (and thereby its own HasBusiness).
 */
public class Business extends BusinessDetails {
}
