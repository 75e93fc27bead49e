package com.mellelio.speedalerts.gpsspeedometer.free.Models.PlaceModels;

/**
 * Response of GetPlacesInterface.getNearbyPlaces. Nothing reads its contents, so it has no members.
 */
public class NearbyPlace {
}
