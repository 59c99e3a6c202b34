package indicator;

public class IndicatorSpec {
}
