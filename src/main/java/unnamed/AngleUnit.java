package unnamed;

public enum AngleUnit {
	RADIAN, DEGREE, PIVOT
}
