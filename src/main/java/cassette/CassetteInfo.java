package cassette;
public class CassetteInfo {}
