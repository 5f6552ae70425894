package nortania;

public interface LicenseInfo {
  String getName();

  LicenseDetails getDetails();

  LicenseInfo4 createFor(LicenseInfo3 info);
}
