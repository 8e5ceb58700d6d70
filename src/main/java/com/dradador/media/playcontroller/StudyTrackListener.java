package com.dradador.media.playcontroller;

/**
 * Called by a timed controller once its remaining limit reaches zero.
 */
public interface StudyTrackListener {
	/**
	 * 当当前Mode（type）学习时间完了之后调用， 进行切换本次学习的模式逻辑。
	 * 
	 * @param type
	 *            0 学习期限已完。 1 学习时长已完。 2 学习次数已完。
	 */
	void toggleLimit(long studySeconds, int type);

}
