package indicator;

public class IndicatorDrawable {
}
